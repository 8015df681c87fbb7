/** Stand-in for the MI ad SDK's ad response (outside SDK, not served): status and ad data of an answer. */
package com.xiaomi.ad.common.api;

import com.xiaomi.ad.common.pojo.NativeAdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
    public int mStatus;
    /** Null when the answer has no data. */
    public NativeAdInfo mData;

    public AdResponse(JSONObject json) throws JSONException {
        mStatus = json.getInt("status");
        JSONObject data = json.optJSONObject("data");
        mData = data != null ? new NativeAdInfo(data) : null;
    }

    public boolean isSuccessful() {
        return mStatus == 0;
    }
}
