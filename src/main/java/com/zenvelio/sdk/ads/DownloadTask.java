/*
 * One download job that DownloadManager starts, tracks by URL, and reports.
 */
package com.zenvelio.sdk.ads;

public interface DownloadTask {

	String getUrl();
	
	Boolean getResult();
	
	void start();
	
	String getPath();
	
}
