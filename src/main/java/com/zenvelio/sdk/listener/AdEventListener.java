package com.zenvelio.sdk.listener;

/**
 * Told when an ad request ends without an ad. The code is one of the AdService codes, or 201/202.
 */
public interface AdEventListener {
    void onFailedToReceiveAd(int placementId, int errorCode);
}
