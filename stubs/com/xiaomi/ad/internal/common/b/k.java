/** Stand-in for the MI ad SDK's context helper (outside SDK, not served). */
package com.xiaomi.ad.internal.common.b;

import android.content.Context;

public class k {
    public static Context m(Context ctx) {
        return ctx.getApplicationContext();
    }
}
