/**
 * Stand-in for the MI ad SDK's splash (outside SDK, not served): requestAd puts a plain ad view
 * (tag "mi_splash_ad") in the container. Each time that view is attached to a window the ad
 * presents, and DISMISS_DELAY_MS later it is dismissed. A click on it reports onAdClick.
 */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.SplashAdListener;

public class SplashAd {
    private static final long DISMISS_DELAY_MS = 5000L;

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private final SplashAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SplashAd(Activity activity, ViewGroup container, SplashAdListener listener) {
        mActivity = activity;
        mContainer = container;
        mListener = listener;
    }

    public void requestAd(String posId) {
        if (posId == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed("no position id");
                }
            });
            return;
        }
        TextView ad = new TextView(mActivity);
        ad.setText("Ad " + posId);
        ad.setTag("mi_splash_ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mListener.onAdPresent();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdDismissed();
                    }
                }, DISMISS_DELAY_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mContainer.addView(ad, new ViewGroup.LayoutParams(-1, -1));
    }
}
