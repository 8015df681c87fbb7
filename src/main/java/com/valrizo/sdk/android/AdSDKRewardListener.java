/*
 * Callbacks telling the app that a rewarded video closed, failed or succeeded.
 */
package com.valrizo.sdk.android;

public interface AdSDKRewardListener {
    void onAdSDKClose();

    void onRewardFailed();

    void onRewardSuccess();
}
