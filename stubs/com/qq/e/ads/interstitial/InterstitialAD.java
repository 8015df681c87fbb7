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
import android.view.View;

import standin.PlainAdView;

public class InterstitialAD {
    /** onNoAD code for a missing app or position id. */
    private static final int ERROR_MISSING_ID = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private boolean loaded;
    private PlainAdView adView;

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
        PlainAdView frame = new PlainAdView(activity, Color.DKGRAY, "gdt_interstitial_ad", "gdt_interstitial_close");
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        frame.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
        frame.showOver(activity);
        adView = frame;
    }

    public void closePopupWindow() {
        if (adView == null) {
            return;
        }
        adView.remove();
        adView = null;
        listener.onADClosed();
    }
}
