/*
 * Interstitial load callback: onReceiveAd with the ad, plus inherited failure.
 */
package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.core.InterstitialAd;

public interface InterstitialAdLoadedListener extends AdEventListener {
    void onReceiveAd(InterstitialAd ad);
}
