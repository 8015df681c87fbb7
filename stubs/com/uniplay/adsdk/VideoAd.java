/**
 * Stand-in for the Uniplay ad SDK's video ad (ad service, not rebuilt): a load makes one video ready, a play shows
 * it; callbacks are posted to the main looper.
 */
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VideoAd {
    /** How long the stand-in "video" plays, in ms. */
    public static final long PLAY_MILLIS = 1000;

    private static final VideoAd instance = new VideoAd();

    private VideoAdListener listener;
    private boolean loaded;

    public static VideoAd getInstance() {
        return instance;
    }

    public void init(Context context, String appId, VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadVideoAd() {
        final VideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                l.onVideoAdReady();
            }
        });
    }

    public void playVideoAd() {
        final VideoAdListener l = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onVideoAdFailed("no ad");
                }
            });
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onVideoAdStart();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onVideoAdComplete();
            }
        }, PLAY_MILLIS);
    }
}
