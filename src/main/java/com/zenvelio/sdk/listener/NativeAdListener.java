package com.zenvelio.sdk.listener;

/**
 * Events of a NativeAdView, passed to the controller of the ad registered on it.
 */
public interface NativeAdListener {
    void onClickAd();

    void onClickLogo();

    void onClickButtonToAction();

    void onAdOverTime();

    void onDetachedFromWindow();

    void onAttachedToWindow();
}
