/**
 * Stand-in for the MI ad SDK's interstitial (outside SDK, not served): a request loads at once;
 * show() puts the plain ad view over the decor view. Content descriptions for tests:
 * "mi_interstitial_ad" (click -> event 1) and "mi_interstitial_close" (removes it, event 2).
 */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import standin.PlainAdView;

public class InterstitialAd {
    private final Context mContext;
    private final ViewGroup mDecorView;
    private AdListener mListener;
    private boolean mReady;

    public InterstitialAd(Context ctx, View decorView) {
        mContext = ctx;
        mDecorView = (ViewGroup) decorView;
    }

    public void requestAd(String positionId, AdListener listener) {
        mListener = listener;
        mReady = positionId != null;
        if (mReady) {
            listener.onAdLoaded();
        } else {
            listener.onAdError(AdError.ERROR_NO_AD);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        final AdListener listener = mListener;
        final PlainAdView adView = new PlainAdView(mContext, Color.DKGRAY, "mi_interstitial_ad",
                "mi_interstitial_close");
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdEvent(new AdEvent(1));
            }
        });
        adView.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adView.remove();
                listener.onAdEvent(new AdEvent(2));
            }
        });
        mDecorView.addView(adView, new FrameLayout.LayoutParams(-1, -1));
        listener.onViewCreated(adView);
    }
}
