/*
 * Receives the batch result from ImageDownloader along with a related URL, which may be an empty
 * string.
 */
package com.zenvelio.sdk.ads;

public interface ImageCallback {
	
	public void onImagesDownloaded(String url); 
	
	public void onImageDownloadFailed(String url);
	
}
