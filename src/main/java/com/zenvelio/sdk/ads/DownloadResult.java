/*
 * Holds the outcome of an APK download, filled in by ApkDownloader and read when it notifies its
 * callback.
 */
package com.zenvelio.sdk.ads;

public class DownloadResult {
	
	public static final int STATUS_SUCCESS = 100;
	
	public static final int STATUS_FAILURE = 101;
	
	private String path = "";

	/**
	 * Starts at 0, which is neither STATUS_SUCCESS nor STATUS_FAILURE.
	 */
	private int status = 0;
	
	private boolean finished = false;
	
	private String url = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public boolean isFinished() {
		return finished;
	}
	
}
