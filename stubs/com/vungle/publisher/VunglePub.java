/**
 * Stand-in for the Vungle publisher SDK (ad service, not rebuilt): init with an app id makes one ad playable, playAd
 * shows it; events are posted to the main looper.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VunglePub {
    /** How long the stand-in "video" plays, in ms. */
    public static final int PLAY_MILLIS = 1000;

    private static final VunglePub instance = new VunglePub();

    private EventListener[] listeners = new EventListener[0];
    private boolean playable;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        playable = !TextUtils.isEmpty(appId);
    }

    /** Replaces the listeners set before. */
    public void setEventListeners(EventListener... listeners) {
        this.listeners = listeners;
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        final EventListener[] ls = listeners;
        Handler handler = new Handler(Looper.getMainLooper());
        if (!playable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener l : ls) {
                        l.onAdUnavailable("No ad playable");
                    }
                }
            });
            return;
        }
        playable = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : ls) {
                    l.onAdStart();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : ls) {
                    l.onVideoView(true, PLAY_MILLIS, PLAY_MILLIS);
                    l.onAdEnd(true, false);
                }
            }
        }, PLAY_MILLIS);
    }
}
