/*
 * Describes a banner placement with a fixed width and height, and owns the BannerAdController that
 * loads and displays it. loadAd and showAd only pass listeners to that controller, and readiness
 * is read from it.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;

public class BannerAd implements Ad {

    private final int width, height;
    
    /**
     * The initial 50 is overwritten by the constructor.
     */
    private int placementId = 50;
    private final BannerAdController controller;
    
    public BannerAd(int placementId, int width, int height) {
        this.placementId = placementId;
        this.width = width;
        this.height = height;
        // The controller is created after the placement and sizes are set, so it can read them
        // from this object.
        controller = new BannerAdController(this);
    }
    
    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }

	/**
	 * When the controller is already ready, the call is ignored and the earlier listener stays in
	 * place.
	 */
	@Override
	public void loadAd(AdEventListener listener) {
		if(!controller.isReady()) {
			controller.setEventListener(listener);
		}
	}
	
	public void showAd(AdDisplayListener displayListener) {
		controller.setDisplayListener(displayListener);
	}
    
    public BannerAdController getController() {
        return controller;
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
        return height;
    }

    @Override
    public int getPlacementId() {
        return placementId;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setPlacementId(int placementId) {
        this.placementId = placementId;
    }
}
