/*
 * A full-screen splash ad whose work is delegated to SplashAdController. The default constructor
 * also builds a SplashAdview on the application context and links it to the controller. The cached
 * form, used for prefetching, skips the view. The ad's size is the screen size taken from Util.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.util.Util;

/**
 * 闪屏广告加载
 */
public class SplashAd implements Ad {

    private SplashAdview splashView = null;
    private SplashAdController controller = null;
    private int placementId = -1;

    public SplashAd() {
        controller = new SplashAdController(this);
        splashView = new SplashAdview(Util.appContext, controller);
        controller.setSplashView(splashView);
    }

    /**
     * With cached set to true no view is created, so the controller gets no splash view.
     */
    public SplashAd(boolean cached) {
        controller = new SplashAdController(this);
        controller.setCached(cached);
        if(!cached) {
            splashView = new SplashAdview(Util.appContext, controller);
            controller.setSplashView(splashView);
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.SPLASH;
    }

    @Override
    public void loadAd(AdEventListener listener) {
        // Once the controller holds a response, further loads are ignored and the new listener is
        // dropped.
        if (!controller.hasResponse()) {
            controller.setEventListener(listener);
        }
    }

    
    public void showAd(AdDisplayListener listener) {
        // Only registers the display listener with the controller; nothing is shown here directly.
        controller.setDisplayListener(listener);

    }

    @Override
    public boolean isReady() {
        // Always false, whatever the controller holds.
        return false;
    }

    public void onAdPaused() {

    }

    public void onAdResumed() {

    }

    public void onAdDestroyed() {

    }


    @Override
    public int getHeight() {
        return Util.screenHeight;
    }

    @Override
    public int getPlacementId() {
        return placementId;
    }


    @Override
    public int getWidth() {
        return Util.screenWidth;
    }

    @Override
    public void setPlacementId(int placementId) {
        this.placementId = placementId;
    }
}
