/*
 * Builds the query string appended to PLAY_URL for play reports. It includes vender, device id,
 * two IMEI slots, platform, MAC, IDFA, appid, event code, optional time, placement, play id and
 * channel id. Every pair, including the first, is prefixed with "&" because PLAY_URL already
 * carries a query.
 */
package com.valrizo.sdk.android;

import android.content.Context;
import android.text.TextUtils;

import com.uniplay.adsdk.DeviceInfo;
import com.uniplay.adsdk.Imei;

import java.util.ArrayList;

public class BuildUrl {
    private static final String AND = "&";

    public static String buildParams(Context context, String vender,String appid, String iact, String time, String placeid, long playId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(AND);
        buffer.append(buildKeyValuePair(SDKUtil.vender, vender));
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.did, DeviceInfo.getDid(context)));

        // Maps the IMEI list to the ime/ime2 slots, so both keys are always present. One entry
        // leaves ime2 empty, two or more use the first two and drop the rest, and none leaves both
        // empty.
        ArrayList imeiArrayList = new Imei().getImei(context);
        if(imeiArrayList.size() == 1)
        {
            buffer.append(AND).append(buildKeyValuePair(SDKUtil.ime, (String) imeiArrayList.get(0))).append(AND).append(buildKeyValuePair(SDKUtil.ime2, ""));
        }
        else if(imeiArrayList.size() >= 2)
        {
            buffer.append(AND).append(buildKeyValuePair(SDKUtil.ime, (String) imeiArrayList.get(0))).append(AND).append(buildKeyValuePair(SDKUtil.ime2, (String) imeiArrayList.get(1)));
        }
        else if(imeiArrayList.size() == 0)
        {
            buffer.append(AND).append(buildKeyValuePair(SDKUtil.ime, "")).append(AND).append(buildKeyValuePair(SDKUtil.ime2, ""));
        }
        // The platform is fixed at "1", and idfa is always sent empty.
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.plt, "1"));
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.mac, DeviceInfo.mac));
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.idfa, ""));
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.appid, appid));
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.iact, iact));

        // Time is included only when non-empty; here only the failure report passes one.
        if (!TextUtils.isEmpty(time)) {
            buffer.append(AND).append(buildKeyValuePair(SDKUtil.time, time));
        }
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.placeid, placeid));
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.playid, String.valueOf(playId)));
        buffer.append(AND).append(buildKeyValuePair(SDKUtil.chnlid, DeviceInfo.getCid(context)));

        return buffer.toString();
    }

    /**
     * Values are appended as given; a null key or value becomes the text "null".
     */
    private static String buildKeyValuePair(String key, String value) {
        return new StringBuilder(String.valueOf(key)).append("=").append(value).toString();
    }
}
