/**
 * Stand-in for the GDT ad SDK's interstitial (outside SDK, not served): a load answers on the main
 * looper, a show lays a plain ad view (content description "gdt_interstitial_ad", close control
 * "gdt_interstitial_close") over the activity's content. Nothing is fetched.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAD {
    /** onNoAD code for a missing app or position id. */
    private static final int ERROR_MISSING_ID = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private boolean loaded;
    private View adView;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || posId == null) {
                    listener.onNoAD(ERROR_MISSING_ID);
                } else {
                    loaded = true;
                    listener.onADReceive();
                }
            }
        });
    }

    /** Shows nothing unless an ad has been received since the last show. */
    public void show(Activity activity) {
        if (!loaded) {
            Log.i("InterstitialAD", "show: no ad loaded");
            return;
        }
        loaded = false;
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.DKGRAY);
        frame.setContentDescription("gdt_interstitial_ad");
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        frame.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setContentDescription("gdt_interstitial_close");
        frame.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
        activity.addContentView(frame, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adView = frame;
    }

    public void closePopupWindow() {
        if (adView == null) {
            return;
        }
        ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
        listener.onADClosed();
    }
}
