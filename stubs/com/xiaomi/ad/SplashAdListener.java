/** Stand-in for the MI ad SDK's splash listener (outside SDK, not served). */
package com.xiaomi.ad;

public interface SplashAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);
}
