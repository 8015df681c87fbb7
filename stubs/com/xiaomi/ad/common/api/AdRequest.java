/** Stand-in for the MI ad SDK's ad request (outside SDK, not served): the asked position id as JSON. */
package com.xiaomi.ad.common.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {
    /** Ad position id. */
    public String upId;

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("upId", upId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
