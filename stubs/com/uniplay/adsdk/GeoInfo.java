/** Stand-in for the Uniplay ad SDK's location holder (outside SDK, not served): filled by AdManager.initAdManager. */
package com.uniplay.adsdk;

import org.json.JSONObject;

public class GeoInfo {
    /** lat/lon of the last known location; empty when none is known. */
    public static JSONObject loc = new JSONObject();
}
