/*
 * Describes a full-screen interstitial placement whose size is the screen size from Util.
 * Construction creates the InterstitialAdController with this object, builds the
 * InterstitialAdView on the application context with that controller as its presenter, and hands
 * the view back to the controller. loadAd, showAd and isReady just pass through to the controller.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.util.Util;

public class InterstitialAd implements Ad {

    private InterstitialAdController controller = null;
    
    // 内部使用
    private InterstitialAdView adView = null;
    /**
     * Stays -1 until setPlacementId is called.
     */
    private int placementId = -1;
    
    
    public InterstitialAd() {
        controller = new InterstitialAdController(this);
        adView = new InterstitialAdView(Util.appContext, controller);
        controller.setInterstitialView(adView);
    }
    
    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

	/**
	 * Ignored when the controller is already ready, so the earlier listener is kept.
	 */
	@Override
	public void loadAd(AdEventListener listener) {
		if(!controller.isReady()) {
			controller.setEventListener(listener);
		}
	}
	
	@Override
	public boolean isReady() {
		return controller.isReady();
	}

    public void onAdShown() {
    }

    public void onAdHidden() {
    }

    public void onAdClicked() {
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

	public void showAd(AdDisplayListener displayListener) {
		controller.setDisplayListener(displayListener);
	}
    
}
