/*
 * Callbacks through which an adapter reports a video play's outcome or closing.
 */
package com.valrizo.sdk.android;

interface AdSDKVideoPlayListener {
     void onVideoPlayFailed(Ration ration);
     void onVideoPlaySuccess(Ration ration);
     void onVideoClose(Ration ration);

}
