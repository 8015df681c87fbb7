/** Stand-in for the Baidu ad SDK's AdView (outside SDK, not served): only the app id setter the plug-in calls. */
package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

public class AdView {
    public static void setAppSid(Context context, String appSid) {
        Log.i("AdView", "setAppSid " + appSid);
    }
}
