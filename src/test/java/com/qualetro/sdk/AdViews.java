package com.qualetro.sdk;

import android.view.View;

import java.util.ArrayList;

/** What the ad-network tests share: finding a stand-in's ad view and the game's ad callback script. */
public final class AdViews {
    private AdViews() {
    }

    /** The shown view under root whose content description is the given one, or null. */
    public static View find(View root, String description) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The script the game's JS gets for an ad event with the given code. */
    public static String callback(int code) {
        return "require('Ads').AdsAgent.onCallback({\"code\":\"" + code + "\"});";
    }
}
