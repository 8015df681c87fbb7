/**
 * Stand-in for the Baidu ad SDK's splash ad (outside SDK, not served): the constructor puts a plain ad
 * view (content description "baidu_splash_ad") into the container; once it is attached to a window the
 * ad presents, and it ends after SHOW_MS. Nothing is fetched.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    private static final long SHOW_MS = 5000;

    public SplashAd(Activity activity, final ViewGroup container, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (adPlaceId == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no ad place id");
                }
            });
            return;
        }
        final TextView adView = new TextView(activity);
        adView.setText("Ad");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setGravity(Gravity.CENTER);
        adView.setContentDescription("baidu_splash_ad");
        if (canClick) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
        }
        // Presents once, on the first attach; callbacks are posted, never made from this constructor.
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                adView.removeOnAttachStateChangeListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdPresent();
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(adView);
                        listener.onAdDismissed();
                    }
                }, SHOW_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
