/**
 * Stand-in for the MI ad SDK's interstitial (outside SDK, not served): a request loads at once;
 * show() puts a plain ad view with a close control over the decor view. Tags for tests:
 * "mi_interstitial_ad" (click -> event 1) and "mi_interstitial_close" (removes it, event 2).
 */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public class InterstitialAd {
    private final Context mContext;
    private final ViewGroup mDecorView;
    private AdListener mListener;
    private String mPositionId;
    private boolean mReady;

    public InterstitialAd(Context ctx, View decorView) {
        mContext = ctx;
        mDecorView = (ViewGroup) decorView;
    }

    public void requestAd(String positionId, AdListener listener) {
        mListener = listener;
        mPositionId = positionId;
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
        final FrameLayout adView = new FrameLayout(mContext);

        TextView ad = new TextView(mContext);
        ad.setText("Ad " + mPositionId);
        ad.setTag("mi_interstitial_ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdEvent(new AdEvent(1));
            }
        });
        adView.addView(ad, new FrameLayout.LayoutParams(-1, -1));

        TextView close = new TextView(mContext);
        close.setText("X");
        close.setTag("mi_interstitial_close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDecorView.removeView(adView);
                listener.onAdEvent(new AdEvent(2));
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        mDecorView.addView(adView, new FrameLayout.LayoutParams(-1, -1));
        listener.onViewCreated(adView);
    }
}
