/** Stand-in for the Uniplay ad SDK's logger (outside SDK, not served): writes to android.util.Log. */
package com.uniplay.adsdk.utils;

import android.util.Log;

public class SDKLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
