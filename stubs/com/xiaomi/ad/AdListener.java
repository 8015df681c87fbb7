/** Stand-in for the MI ad SDK's interstitial listener (outside SDK, not served). */
package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public interface AdListener {
    void onAdEvent(AdEvent adEvent);

    void onAdError(AdError adError);

    void onViewCreated(View view);

    void onAdLoaded();
}
