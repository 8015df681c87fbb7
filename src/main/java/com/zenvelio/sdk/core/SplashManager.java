/*
 * Process-wide singleton for splash ads. loadAd records the placement and starts a splash ad that
 * has a view. cacheNextAd later prefetches a cached ad with no view for the same placement and
 * only logs success. A FIFO queue holds contexts handed in by the app and returns them one at a
 * time.
 */
package com.zenvelio.sdk.core;

import android.content.Context;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.SplashAdLoadedListener;
import com.zenvelio.sdk.util.Util;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 闪屏广告相关管理类
 */
public class SplashManager {

    private static SplashManager instance = new SplashManager();

    public static SplashManager getIns() {
        return instance;
    }


    /**
     * Stays 0 until loadAd runs, so calling cacheNextAd before it requests placement 0.
     */
    private int placementId = 0;


    public void loadAd(int placementId, AdEventListener listener) {

        this.placementId = placementId;

        //加载第一个广告
        Ad ad = new SplashAd();
        ad.setPlacementId(placementId);
        ad.loadAd(listener);
    }


    protected void cacheNextAd() {
        Util.logInfo("cacheNextAd ");
        Ad nextAd = new SplashAd(true);
        nextAd.setPlacementId(placementId);
        nextAd.loadAd(new SplashAdLoadedListener() {

            @Override
            public void onReceiveAd(SplashAd splashAd) {
                Util.logInfo("cacheNextAd done");
            }

            @Override
            public void onFailedToReceiveAd(int placementId, int errorCode) {
                // do nothing
            }
        });
    }

    // FIFO queue of contexts handed over for showing splash ads
    private Queue<Context> contextQueue = new LinkedList<Context>();

    public void addContext(Context context) {
        this.contextQueue.offer(context);
    }

    public Context pollContext() {
        // Returns null when the queue is empty.
        return this.contextQueue.poll();
    }
}
