/**
 * Stand-in for the MI "AdServer" module's ad service (outside SDK, not served; reached only by
 * reflection). Answers from the request: an ad for the asked position id (status 0 with data), or
 * status 1 (no ad) without data when no position id was asked.
 */
package com.xiaomi.ad.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    private static final int STATUS_OK = 0;
    private static final int STATUS_NO_AD = 1;
    private static AdServer sInstance;

    public static synchronized AdServer getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new AdServer();
        }
        return sInstance;
    }

    public String getAd(String requestJson) throws JSONException {
        String upId = new JSONObject(requestJson).optString("upId", null);
        JSONObject answer = new JSONObject();
        if (upId == null || upId.isEmpty()) {
            answer.put("status", STATUS_NO_AD);
        } else {
            answer.put("status", STATUS_OK);
            answer.put("data", new JSONObject().put("upId", upId).put("title", "Ad " + upId));
        }
        return answer.toString();
    }
}
