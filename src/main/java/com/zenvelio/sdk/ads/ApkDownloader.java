/*
 * Resolves an APK URL to a file under the cache root and reports success or failure to an
 * ApkDownloadCallback. Callers set slot info and the URL, then call start. A missing slot fails at
 * once, and an existing file succeeds at once. Otherwise the shared DownloadManager downloads the
 * file and later calls onDownloadNotify. The DownloadResult created in start is reused by that
 * later notification, so a notify that arrives before start reports nothing.
 */
package com.zenvelio.sdk.ads;

import com.zenvelio.sdk.util.Util;

import java.io.File;

public class ApkDownloader implements DownloadManager.DownloadListener {

	private DownloadResult result;
	private String fileName = "";
	private String filePath = "";
	private String url = "";
	private AdSlotInfo slotInfo = null;
	private ApkDownloadCallback callback;

	public ApkDownloader(ApkDownloadCallback callback) {
		this.callback = callback;
	}

	public void setSlotInfo(AdSlotInfo slotInfo) {
		this.slotInfo = slotInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		Util.logInfo("DownloadRequest decode before" + " " + url);
		this.url = url.replace("download://", "");
		Util.logInfo("DownloadRequest decode after" + " " + this.url);
	}

	public void start() {
		result = new DownloadResult();
		if (slotInfo == null) {
			result.setStatus(DownloadResult.STATUS_FAILURE);
			notifyResult(result);
			return;
		}
		if (prepareFile(url)) {
			result.setStatus(DownloadResult.STATUS_SUCCESS);
			result.setPath(filePath);
			result.setUrl(url);
			result.setFinished(true);
			Util.logInfo("exist apk path = " + filePath);
			notifyResult(result);
		} else {
			Util.logInfo("开始下载：" + url);
			// fileName comes from prepareFile; the manager writes it with a ".temp" suffix and
			// strips the suffix after success.
			DownloadManager.getInstance().download(this, url, fileName);
		}
	}

	protected void notifyResult(DownloadResult result) {
		if (callback != null) {
			if (result.getStatus() == DownloadResult.STATUS_SUCCESS) {
				// Both callbacks receive this object's url field, not the url argument passed to
				// onDownloadNotify.
				callback.onSuccess(url);
			} else {
				callback.onFailure(url);
			}
		}
	}

	// sets file name and path for the url and tells whether the file is already there
	private boolean prepareFile(String url) {
		// The name is the String hash of the url, which can be negative, e.g. "-123.apk".
		fileName = url.hashCode() + ".apk";
		filePath = Util.getRootPath() + File.separator + fileName;
		Util.logInfo("apk path = " + filePath);
		return Util.fileExists(filePath);
	}

	@Override
	public void onDownloadNotify(String url, Object response) {
        Util.logInfo("download apk onDownloadNotify :" + url + " " + response);
        // Responses that are not Boolean are ignored, and a null result means start never ran, so
        // nothing is reported.
        if (response instanceof Boolean) {
            if ((Boolean) response) {
                if (result != null) {
                    Util.logInfo("下载Apk任务完成");
                    result.setStatus(DownloadResult.STATUS_SUCCESS);
                    // The path is rebuilt from fileName, matching where the manager renames the
                    // finished temp file.
                    result.setPath(Util.getRootPath() + File.separator + fileName);
                    result.setUrl(url);
                    notifyResult(result);
                }
            } else {
                if (result != null) {
                    result.setStatus(DownloadResult.STATUS_FAILURE);
                    notifyResult(result);
                }
            }
        }
	}

}
