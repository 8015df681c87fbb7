/** Stand-in for the MI ad SDK's entry point (outside SDK, not served): keeps the setup it is given. */
package com.xiaomi.ad;

import android.content.Context;

public class AdSdk {
    private static Context sContext;
    private static String sAppId;
    private static boolean sDebug;
    private static boolean sMock;

    public static void initialize(Context ctx, String appId) {
        sContext = ctx.getApplicationContext();
        sAppId = appId;
    }

    public static void setDebugOn() {
        sDebug = true;
    }

    public static void setMockOn() {
        sMock = true;
    }
}
