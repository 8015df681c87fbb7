/*
 * Native load callback: onReceiveAd with the ad, plus inherited failure.
 */
package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.core.NativeAd;

public interface NativeAdLoadedListener extends AdEventListener {
    void onReceiveAd(NativeAd ad);
}
