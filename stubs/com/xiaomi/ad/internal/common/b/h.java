/** Stand-in for the MI ad SDK's log helper (outside SDK, not served): logs through android.util.Log. */
package com.xiaomi.ad.internal.common.b;

import android.util.Log;

public class h {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void b(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
