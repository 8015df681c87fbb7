/*
 * Tracks the combined state of an image batch; status starts at 0, matching neither code, until
 * ImageDownloader sets it.
 */
package com.zenvelio.sdk.ads;

public class DownloadStatus {

	public static final int STATUS_SUCCESS = 100;
	
	public static final int STATUS_FAILURE = 101;

	private int status = 0;
	
	private boolean finished = false;

	public boolean isFinished() {
		return finished;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
