package com.dataeye;

import android.util.Log;

/** Stand-in for the DataEye analytics SDK (outside SDK, not served): remembers and logs the debug flag. */
public class DCAgent {
    static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i("DCAgent", "setDebugMode " + debug);
    }
}
