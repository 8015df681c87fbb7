package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.core.BannerAdView;

public interface BannerAdListener {
    void onShowSuccess(BannerAdView view);

    void onShowFailed(BannerAdView view, int errorCode);

    /** A refresh loaded a new ad into the view. */
    void onSwitched(BannerAdView view);
}
