/*
 * Downloads a batch of image URLs into the cache and reports one combined result to an
 * ImageCallback. start sizes a CountDownLatch to the URL count. Each successful notification
 * counts it down, including a file that is already cached, and success is reported when the count
 * reaches zero. A failed download reports failure at once without stopping the other downloads, so
 * one batch can call the callback more than once.
 */
package com.zenvelio.sdk.ads;

import android.text.TextUtils;

import com.zenvelio.sdk.util.Util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ImageDownloader implements DownloadManager.DownloadListener {
	
	private ImageCallback callback = null;
	private AdSlotInfo slotInfo = null;
	private DownloadStatus status = null;
	/**
	 * Serves only as a counter of images still pending; nothing waits on it.
	 */
	private CountDownLatch latch = null;
	private List<String> urls = new ArrayList<String>();
	
	public ImageDownloader(ImageCallback callback) {
		this.callback = callback;
	}
	
	public void addUrl(String url) {
		// Skips empty and duplicate urls, whereas addUrls appends its whole list as given.
		if (!TextUtils.isEmpty(url) && !urls.contains(url)) {
			urls.add(url);
		}
	}
	
	public void addUrls(List<String> urls) {
		if (urls != null && urls.size() > 0) {
			this.urls.addAll(urls);
		}
	}
	
	public void setSlotInfo(AdSlotInfo slotInfo) {
		this.slotInfo = slotInfo;
	}

	@Override
	public void onDownloadNotify(String url, Object response) {
		Util.logInfo("onDownloadNotify:" + url + " " + response);
		if (response instanceof Boolean) {
			if ((Boolean) response) {
				// latch and status are created in start; a notification before start throws a
				// NullPointerException.
				latch.countDown();
				Util.logInfo(url + "complete download , " + latch.getCount() + " is running");
				// Example: three urls give a count of 3, and the third success brings it to 0 and
				// reports success with that last url.
				if (latch.getCount() == 0) {
					status.setStatus(DownloadStatus.STATUS_SUCCESS);
					status.setFinished(true);
					notifyResult(url);
					Util.logInfo("download picture complete download all picture");
				}
			} else {
				status.setStatus(DownloadStatus.STATUS_FAILURE);
				notifyResult(url);
			}
		}
	}

	private void downloadImages() {
		if (urls.size() <= 0) {
			Util.logInfo("mUrlList为null或者长度为0");
			return;
		}
		for (String url : urls) {
			try {
				// new URI never returns null, so this check only serves to raise
				// URISyntaxException for malformed urls.
				if (new URI(url) != null) {
					// The url hash plus ".png" is the name the manager leaves after renaming, so
					// an earlier finished download is found here.
					String path = Util.getRootPath() + File.separator + url.hashCode() + ".png";
					if (!Util.fileExists(path)) {
						Util.logInfo("download image path = " + path);
						DownloadManager.getInstance().download(this, url, url.hashCode() + ".png");
					} else {
						// already cached, counts as a finished download
						onDownloadNotify("", true);
					}
				}
			} catch (URISyntaxException e) {
				Util.logInfo(e.toString());
				if (status != null) {
					status.setStatus(DownloadStatus.STATUS_FAILURE);
				}
				notifyResult(url);
			}
		}
	}
	
	public void start() {
		status = new DownloadStatus();
		if (slotInfo == null) {
			status.setStatus(DownloadStatus.STATUS_FAILURE);
			notifyResult("");
			return;
		}
		// An empty list succeeds at once and reports an empty url.
		int count = urls.size();
		if (count > 0) {
			latch = new CountDownLatch(count);
			downloadImages();
		} else {
			status.setStatus(DownloadStatus.STATUS_SUCCESS);
			status.setFinished(true);
			Util.logInfo("no need to download any image!");
			notifyResult("");
		}
	}

	private void notifyResult(String url) {
		if (callback != null) {
			if (status.getStatus() == DownloadStatus.STATUS_SUCCESS) {
				callback.onImagesDownloaded(url);
			} else {
				callback.onImageDownloadFailed(url);
			}
		}
	}

}
