/*
 * Defines an ad unit: whether it is ready, its format, loading with an event listener, its size,
 * and a settable placement id.
 */
package com.zenvelio.sdk;

import com.zenvelio.sdk.core.AdType;
import com.zenvelio.sdk.listener.AdEventListener;

public interface Ad{

    boolean isReady();

    AdType getAdType();

    void loadAd(AdEventListener listener);

    int getWidth();

    int getHeight();

    int getPlacementId();
    void setPlacementId(int placementId);




}
