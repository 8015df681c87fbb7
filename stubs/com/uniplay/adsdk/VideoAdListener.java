/** Stand-in for the Uniplay ad SDK's video listener (outside SDK, not served). */
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdStart();

    void onVideoAdProgress(int progressPoint, int progress);

    void onVideoAdFailed(String msg);

    void onVideoAdComplete();
}
