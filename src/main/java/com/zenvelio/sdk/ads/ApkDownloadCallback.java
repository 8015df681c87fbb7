/*
 * Receives the outcome of one APK download, identified by its URL.
 */
package com.zenvelio.sdk.ads;

public interface ApkDownloadCallback {
	
	public void onSuccess(String url);

	public void onFailure(String url);

}
