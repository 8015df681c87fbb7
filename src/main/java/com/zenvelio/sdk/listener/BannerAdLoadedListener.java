/*
 * Banner load callback: onReceiveAd with the ad, plus inherited failure.
 */
package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.core.BannerAd;

public interface BannerAdLoadedListener extends AdEventListener {
    void onReceiveAd(BannerAd ad);
}
