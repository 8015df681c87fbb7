package com.zenvelio.sdk.core;

import android.location.Location;

/**
 * Process-wide SDK switches and the last location fix that ad requests send.
 */
public class SDKSettings {

    private static boolean debugModel = false;
    private static boolean locationEnabled = false;
    private static Location location = null;
    /**
     * -1: coordinates are sent with no limit on their decimal digits.
     */
    private static final int locationDecimalDigits = -1;

    public static void setIsDebugModel(boolean debug) {
        debugModel = debug;
    }

    public static boolean isDebugModel() {
        return debugModel;
    }

    public static void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    public static boolean getLocationEnabled() {
        return locationEnabled;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location newLocation) {
        location = newLocation;
    }

    public static int getLocationDecimalDigits() {
        return locationDecimalDigits;
    }
}
