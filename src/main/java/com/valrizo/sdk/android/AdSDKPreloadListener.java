/*
 * Callbacks through which an adapter reports whether a ration's preload succeeded.
 */
package com.valrizo.sdk.android;

interface AdSDKPreloadListener {
    public void onPreloadComplete(Ration ration);
    public void onPreloadError(Ration ration);
}
