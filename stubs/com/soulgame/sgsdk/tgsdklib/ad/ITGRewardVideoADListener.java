/** Stand-in for the Yomob (TGSDK) reward video listener (outside SDK, not served). */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
    void onADAwardSuccess(String scene);

    void onADAwardFailed(String scene, String error);
}
