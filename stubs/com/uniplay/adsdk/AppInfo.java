/** Stand-in for the Uniplay ad SDK's app info holder (outside SDK, not served): filled by AdManager.initAdManager. */
package com.uniplay.adsdk;

import org.json.JSONObject;

public class AppInfo {
    public static JSONObject app = new JSONObject();
    /** The app's private files dir. */
    public static String packageDataDir;
}
