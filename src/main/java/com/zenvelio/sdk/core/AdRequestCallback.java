/*
 * Supplies request parameters to an AdRequestTask and then receives either its failure code or its
 * response.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.sdk.ads.AdConfig;
import com.zenvelio.sdk.ads.AdRequestTask;
import com.zenvelio.sdk.ads.AdResponse;

public  interface AdRequestCallback {
     AdConfig createRequestParams();
     void onRequestFailed(AdRequestTask task, int resultCode);
     void onResponse(AdResponse response);
}
