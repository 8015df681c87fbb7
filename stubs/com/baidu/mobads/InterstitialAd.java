/**
 * Stand-in for the Baidu ad SDK's interstitial (outside SDK, not served): a load answers ready on the
 * main looper, a show lays a plain ad view (content description "baidu_interstitial_ad", close control
 * "baidu_interstitial_close") over the activity's content. Nothing is fetched.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.PlainAdView;

public class InterstitialAd {
    /** A failed load answers after this delay, as a request would; BaiduAds reloads on every failure. */
    private static final long FAIL_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (adPlaceId == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no ad place id");
                }
            }, FAIL_DELAY_MS);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        final PlainAdView adView = new PlainAdView(activity, Color.DKGRAY, "baidu_interstitial_ad",
                "baidu_interstitial_close");
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(InterstitialAd.this);
            }
        });
        adView.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adView.remove();
                listener.onAdDismissed();
            }
        });
        adView.showOver(activity);
        listener.onAdPresent();
    }
}
