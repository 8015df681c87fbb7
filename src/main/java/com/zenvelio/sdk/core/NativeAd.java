/*
 * Wraps one native ad for the app. The app calls loadAd with a listener, registers a NativeAdView,
 * and then reads the ad's text and images. The ad's state lives in the NativeAdController built in
 * the constructor, and each content getter forwards to it, turning failures into null so callers
 * get no exception. Width and height come from the registered view, so they read -1 until
 * registerView has run.
 */
package com.zenvelio.sdk.core;

import android.graphics.drawable.Drawable;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.util.SdkException;
import com.zenvelio.sdk.util.Util;

import java.util.List;

public class NativeAd implements Ad{
    private NativeAdView adView;
    private NativeAdController helper;
    /**
     * Exposed through isPreloadImageResource. It starts true and is only ever switched off, for
     * example by NativeAdsManager on each ad it creates when its own flag is off.
     */
    private boolean preloadImages = true;
    /**
     * Stays -1 until setPlacementId runs; NativeAdsManager sets it before calling loadAd.
     */
    private int placementId = -1;


    public void disableImageResourcePreload(){
        this.preloadImages = false;
    }


    public NativeAd(){
        // The controller receives this ad and keeps the response, listener and view that the other
        // methods query.
        helper = new NativeAdController(this);
    }

    @Override
    public AdType getAdType() {
        return AdType.NATIVEAD;
    }


    @Override
    public void loadAd(AdEventListener listener) {
        // Once a live response is held, a second load is only logged and the new listener is
        // never registered. An expired one goes to the controller, which asks for a new answer
        // when idle (its view detached).
        if(!helper.hasResponse() || checkAdIsExpire())
            helper.setEventListener(listener);
        else{
            Util.logInfo("NativeAd have been completely loaded.");
        }
    }

    @Override
    public boolean isReady() {
        // Ready as soon as the controller holds any response, even an expired one, so expiry has
        // to be checked separately with checkAdIsExpire.
        return helper.hasResponse();
    }


    @Override
    public int getWidth() {
        // Returns -1 until a view is registered, and after that the view's laid-out width, which
        // is 0 before layout.
        return adView == null ? -1 : adView.getWidth();
    }

    @Override
    public void setPlacementId(int placementId) {
        this.placementId = placementId;
    }

    
    @Override
    public int getHeight() {
        return adView == null ? -1 : adView.getHeight();
    }

    @Override
    public int getPlacementId() {
        return placementId;
    }

    
    public String getTitle() {
        // There are two layers here. An SdkException from the controller is logged at info level
        // and gives null, and any other Throwable is swallowed and also gives null. The other
        // getters follow the same pattern.
        try{
            try {
                return helper.getTitle();
            } catch (SdkException e) {
                Util.logInfo(e.getMessage());
                return null;
            }
        }catch(Throwable e){
            return null;
        }
    }

    
    public List<Image> getImages() {
        try {
            try {
                return helper.getImages();
            } catch (SdkException e) {
                // Unlike the other getters, a failure here is logged at error level.
                Util.logError(e.getMessage());
                return null;
            }
        }catch(Throwable e){
            return null;
        }
    }

    
    public Image getLogoImage() {
        try {
            try {
                return helper.getLogo();
            } catch (SdkException e) {
                Util.logInfo(e.getMessage());
                return null;
            }
        }catch(Throwable e){
            return null;
        }
    }

    
    public String getDescription() {
        try {
            try {
                return helper.getDescription();
            } catch (SdkException e) {
                Util.logInfo(e.getMessage());
                return null;
            }
        }catch(Throwable e){
            return null;
        }
    }

    
    public Image getIconImage() {
        try {
            try {
                return helper.getIcon();
            } catch (SdkException e) {
                Util.logInfo(e.getMessage());
                return null;
            }
        }catch(Throwable e){
            return null;
        }
    }

    
    public String getButtonContent() {
        try {
            try {
                return helper.getButtonContent();
            } catch (SdkException e) {
                Util.logInfo(e.getMessage());
                return null;
            }
        }catch(Throwable e){
            return null;
        }
    }

    
    public void registerView(NativeAdView nativeAdView){
        // A null view is only logged, and any earlier registered view stays in place.
        if(nativeAdView == null){
            Util.logError("register nativeAdView maybe is null ");
        }else{
            adView = nativeAdView;
            // The view is stored here for size queries and is also passed to the controller.
            helper.setNativeView(adView);
        }
    }

    /**
     * Returns the controller's logo position, or 1 when that call fails with a logged SdkException
     * or any other Throwable.
     */
    private int getAdStyle(){
        try{
            try {
                return helper.getLogoPosition();
            } catch (SdkException e) {
                Util.logInfo(e.getMessage());
            }
        }catch(Throwable e){
            // fall back to the default position below
        }
        return 1;
    }

    public boolean isPreloadImageResource(){
        return preloadImages;
    }

    /**
     * 检查是否已过期
     */
    public boolean checkAdIsExpire(){
        return helper.isAdExpired();
    }


    
    /**
     * Type of the entries returned by getImages, getLogoImage and getIconImage; concrete
     * subclasses supply the URL, size and drawable.
     */
    public abstract static class Image{
        public abstract String getUrl();
        public abstract int getWidth();
        public abstract int getHeight();
        public abstract Drawable getDrawable();
    }
}
