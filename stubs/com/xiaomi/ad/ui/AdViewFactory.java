/**
 * Stand-in for the MI "AdServer" module's view factory (outside SDK, not served; reached only by
 * reflection): plain TextViews showing the ad's title, tagged "mi_ad_view".
 */
package com.xiaomi.ad.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ad.server.AdServer;

import org.json.JSONException;
import org.json.JSONObject;

public class AdViewFactory {
    public static boolean getViewAvailability(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }

    public static View createActivityView(Context ctx, int adType, String adInfoJson, JSONObject adReqJson, int logo)
            throws JSONException {
        TextView view = new TextView(ctx);
        view.setText(new JSONObject(adInfoJson).optString("title"));
        view.setTag("mi_ad_view");
        return view;
    }

    /** Asks the module's AdServer for the request's ad; null when it has none. */
    public static View createAdView(Context ctx, int adType, String appKey, JSONObject adReqJson, int logo)
            throws JSONException {
        String answer = AdServer.getInstance(ctx).getAd(adReqJson.toString());
        JSONObject data = new JSONObject(answer).optJSONObject("data");
        return data == null ? null : createActivityView(ctx, adType, data.toString(), adReqJson, logo);
    }
}
