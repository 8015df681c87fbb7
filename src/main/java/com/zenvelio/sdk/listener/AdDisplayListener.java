/*
 * Callbacks for one Ad being shown, tapped and closed.
 */
package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.Ad;

public interface AdDisplayListener {
    void onAdDisplayed(Ad ad);

    void onAdClicked(Ad ad);

    void onAdClosed(Ad ad);
}
