/*
 * Coordinates downloads through one process-wide instance. It starts one task per URL, gathers
 * every listener waiting on that URL, and passes each the result when the task finishes. download
 * picks a FileDownloadTask for ImageDownloader listeners and an ApkDownloadTask for any other
 * listener, writes to a ".temp" name, and registers the listener. When a task calls
 * onDownloadDone, the task is dropped, listeners are notified, the temp file is renamed on
 * success, and the URL's listener list is cleared.
 */
package com.zenvelio.sdk.ads;

import android.text.TextUtils;

import com.zenvelio.sdk.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {
	
	private static DownloadManager instance = null;
	
	/**
	 * Maps each URL to the listeners waiting on it, with no instance listed twice for the same
	 * URL.
	 */
	private HashMap<String, List<DownloadListener>> listeners = new HashMap<>();
	
	private List<DownloadTask> tasks = new ArrayList<>();
	
	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
	
	private Object lock = new Object();
	
	/**
	 * The first listener for a url creates its list; a listener already listed by identity is not
	 * added again.
	 */
	private void addListener(DownloadListener listener, String url) {
		synchronized (lock) {
			List<DownloadListener> list = listeners.get(url);
			if (list != null) {
				for (DownloadListener item : list) {
					if (item != null && item == listener) {
						return;
					}
				}
				list.add(listener);
				return;
			}
			list = new ArrayList<DownloadListener>();
			list.add(listener);
			listeners.put(url, list);
		}
	}

	public boolean hasTasks() {
		return !tasks.isEmpty();
	}
	
	@Deprecated
	private void removeListener(DownloadListener listener, String url) {
		synchronized (lock) {
			List<DownloadListener> list = listeners.get(url);
			if (list != null) {
				Iterator<DownloadListener> itr = list.iterator();
				while (itr.hasNext()) {
					DownloadListener one = itr.next();
					if (one != null && one == listener) {
						itr.remove();
					}
				}
			}
		}
	}
	
	private void removeListeners(String url) {
		listeners.remove(url);
	}
	
	public void download(DownloadListener listener, String url, String path) {
		if (listener == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
			Util.logInfo("add downloadtask is null");
			return;
		}
		Util.clearCacheIfFull();
		// The task writes to name + ".temp", and renameTempFile later strips it, e.g.
		// "-123.apk.temp" becomes "-123.apk".
		path = path + ".temp";
		DownloadTask task = null;
		if (listener instanceof ImageDownloader) {
			task = new FileDownloadTask(url, path);
		} else {
			task = new ApkDownloadTask(url, path);
		}
		Util.logInfo("start download  " + url + "   file" + path);
		// A URL already being downloaded is not started twice; the listener is still registered
		// below, so it receives the shared result.
		if (!getInstance().isDownloading(task)) {
			tasks.add(task);
			task.start();
			if (url.endsWith(".apk"))
				Util.showToast("开始下载...");
		} else {
			if (url.endsWith(".apk"))
				Util.showToast("正在下载中...");
		}
		getInstance().addListener(listener, url);
	}
	
	/**
	 * removeTask runs first, so isDownloading already treats the URL as free while listeners run;
	 * listeners are dropped only after all of them were notified.
	 */
	void onDownloadDone(DownloadTask task) {
		Util.logInfo("download done  " + task.getUrl());
		removeTask(task);
		getInstance().notifyListeners(task.getUrl() ,task.getPath(), task.getResult());
		removeListeners(task.getUrl());
	}

	private boolean removeTask(DownloadTask task) {
		synchronized (lock) {
			Iterator<DownloadTask> itr = tasks.iterator();
			while (itr.hasNext()) {
				DownloadTask item = itr.next();
				if (item == task) {
					itr.remove();
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isDownloading(DownloadTask task) {
		for(DownloadTask item : tasks) {
			// The first task with an equal URL decides the answer; later tasks are not examined.
			if (task.getUrl().equals(item.getUrl())) {
				// an apk task with the same url only counts while it is still active
				if (item instanceof ApkDownloadTask) {
					ApkDownloadTask apkTask = (ApkDownloadTask)item;
					return apkTask.isActive(apkTask.getStatus()); 
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike isDownloading, any listed task with the URL counts, whatever its state.
	 */
	public boolean isTaskRunning(String url) {
		if (!TextUtils.isEmpty(url)) {
			for (DownloadTask item : tasks) {
				if (item.getUrl().equals(url)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void renameTempFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			// path is relative to the root path, and every ".temp" substring is removed to form
			// the final name.
			String finalPath = Util.getRootPath() + File.separator + path.replace(".temp", "");
			String tempPath = Util.getRootPath() + File.separator + path;
			Util.logInfo("rename " + tempPath);
			File file = new File(tempPath);
			if (Util.fileExists(file)) {
				file.renameTo(new File(finalPath));
			}
		}
    }
	
	private void notifyListeners(String url, String path, Object response) {
		synchronized (lock) {
			List<DownloadListener> list = listeners.get(url);
			if (list != null) {
				for (DownloadListener item : list) {
					if (item != null) {
						// The rename sits inside the loop, so it runs once per listener, and it
						// never runs for a URL that has no listeners.
						if (Boolean.TRUE.equals(response)) {
							renameTempFile(path);
						}
						item.onDownloadNotify(url, response);
					}
				}
			}
		}
	}
	
	/**
	 * Running tasks are not stopped; when they finish, onDownloadDone finds no listeners for their
	 * URLs.
	 */
	public void clear() {
		listeners.clear();
		tasks.clear();
	}
	
	/**
	 * Called when a task finishes; response is the task's Boolean result.
	 */
	public interface DownloadListener {
		public void onDownloadNotify(String url, Object response);
	}
	
}
