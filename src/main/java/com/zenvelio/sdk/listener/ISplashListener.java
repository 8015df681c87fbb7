package com.zenvelio.sdk.listener;

/**
 * Events of the splash view and the countdown and skip settings it reads (delay and skip in
 * seconds; skip control 1 allows skipping).
 */
public interface ISplashListener {
    void onClickSkip();

    void onClickClose();

    void onCLickAd();

    void onAdOverTime();

    void onDetachedFromWindow();

    void onAttachedToWindow();

    int getDelay();

    int getSkip();

    int getSkipControl();
}
