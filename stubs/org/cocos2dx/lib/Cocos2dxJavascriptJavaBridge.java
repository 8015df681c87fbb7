package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x JS bridge (outside engine, not served): prints and logs the script instead of running it. */
public class Cocos2dxJavascriptJavaBridge {

    /** Prints the script to System.out and logs it under tag "JS"; returns 0. */
    public static int evalString(String value) {
        System.out.println("JS: " + value);
        Log.i("JS", value);
        return 0;
    }
}
