/** Stand-in for the MI ad SDK's ad info (outside SDK, not served): the data JSON of an answer. */
package com.xiaomi.ad.common.pojo;

import org.json.JSONObject;

public class NativeAdInfo {
    private final JSONObject mJson;

    public NativeAdInfo(JSONObject json) {
        mJson = json;
    }

    public JSONObject toJson() {
        return mJson;
    }

    public String getJsonValue() {
        return mJson.toString();
    }
}
