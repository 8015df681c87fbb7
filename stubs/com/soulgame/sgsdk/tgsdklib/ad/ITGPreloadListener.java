/** Stand-in for the Yomob (TGSDK) preload listener (outside SDK, not served). */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onPreloadSuccess(String result);

    void onPreloadFailed(String scene, String error);

    void onCPADLoaded(String result);

    void onVideoADLoaded(String result);
}
