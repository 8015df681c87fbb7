/** Stand-in for the Uniplay ad SDK's JSON helper (outside SDK, not served): reads values, missing -> 0 / "". */
package com.uniplay.adsdk;

import org.json.JSONObject;

public class JsonParser {
    public static int getIntegerValue(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    public static String getStringValue(JSONObject json, String key) {
        return json.optString(key, "");
    }
}
