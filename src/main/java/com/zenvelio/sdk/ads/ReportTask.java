/*
 * Sends tracking reports for one ad response. Each public report method asks the AdResponse for
 * the URLs of an event, stores them in mUrls and calls execute, and doInBackground then issues a
 * GET to each URL with up to three tries. URLs whose last try failed at the network or URL level
 * go into the ReportStore singleton, while non-200 replies are dropped. flushPending starts a
 * separate task that resends the stored URLs and removes each one that now succeeds.
 */
package com.zenvelio.sdk.ads;

import android.text.TextUtils;

import com.zenvelio.sdk.cache.ReportStore;
import com.zenvelio.sdk.util.AdSettings;
import com.zenvelio.sdk.util.BaseTask;
import com.zenvelio.sdk.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReportTask extends BaseTask<Void, Integer, Void> {

	private AdResponse mApiResp = null;

	private List<String> mUrls = null;

	/**
	 * Set only by resendStoredRecords; it makes a success remove the URL from the ReportStore.
	 */
	private boolean isResending = false;// 重发上次失败的记录

	private final int TASK_SUCCESS = 200;// 发送成功，则不保存
	private final int TASK_FAIL_SAVE = 100;// 发送失败，则保存
	private final int TASK_FAIL_NOT_SAVE = 400;// 服务器故障，则不保存

	public ReportTask(AdResponse apiResp) {
		super();
		this.mApiResp = apiResp;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (mUrls != null) {
			for (String url : mUrls) {
				if(!TextUtils.isEmpty(url)) {
					int rslt = TASK_FAIL_SAVE;
					final int RPT_TIMES = 3;// 重发次数
					// Only success ends the loop early, so a non-200 reply is tried again too, and
					// rslt keeps the last try's result. For example, an IOException (100) followed
					// by two non-200 replies (400) leaves 400, and the URL is not saved.
					for(int i=0; i<RPT_TIMES; i++){
						rslt = sendRequest(url);
						if(rslt == TASK_SUCCESS) {
							break;// 成功则不循环
						}
					}
					
					if (rslt == TASK_FAIL_SAVE) {
						ReportStore.getInstance().addReport(url);
						Util.logInfo("发送失败保存本条发送数据" + url);
					} else if (rslt == TASK_FAIL_NOT_SAVE) {
						Util.logInfo("发送失败，因为是服务器错误，所以不保存");
					}
					
					// A resent URL that fails again with 400 is neither removed nor re-added, so
					// it stays in the store; one that fails with 100 is passed to addReport again.
					if (isResending && rslt ==TASK_SUCCESS) {
						ReportStore.getInstance().removeReport(url);// 删除上次失败的记录
						Util.logInfo("report last record success");
					}
				}
			}
		}

		return null;
	}

	public static long startTime = 0;
	public static long endTime = 0;
	public static int sendCount = 0;
	public static long startTimeAlt = 0;
	public static long endTimeAlt = 0;

	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Clamps a negative span to 0 and casts to int; startTime 10 with endTime 4 gives 0, while 4
	 * with 10 gives 6.
	 */
	private int getTimeSpan() {
		long timeSpan = endTime - startTime;
		if (timeSpan < 0) {
			timeSpan = 0;
		}

		return (int) timeSpan;
	}

	private int getTimeSpanAlt() {
		long timeSpan = endTimeAlt - startTimeAlt;
		if (timeSpan < 0) {
			timeSpan = 0;
		}

		return (int) timeSpan;
	}

	private List<String> queryByCode(int eventCode) {
		List<String> result = null;
		if (mApiResp != null) {
			// Every value is passed as a string: the event code, sendCount, the current time in
			// whole seconds, an empty string and the two spans.
			result = mApiResp.getActionUrls("" + eventCode, "" + sendCount,
					"" + currentTimeSeconds(), "", "" + getTimeSpan(), ""
							+ getTimeSpanAlt());
		}

		return result;
	}
	
	private List<String> queryByCodeAndKey(int eventCode, String key) {
		List<String> result = null;
		if (mApiResp != null) {
			// int plus String concatenates, so eventCode 6 with key "a" queries "6a".
			result = mApiResp.getActionUrls(eventCode + key, "" + sendCount,
					"" + currentTimeSeconds(), "", "" + getTimeSpan(), ""
							+ getTimeSpanAlt());
		}

		return result;
	}
	
	private List<String> queryByKey(String key) {
		List<String> result = null;
		if (mApiResp != null) {
			result = mApiResp.getActionUrls(key, "" + sendCount,
					"" + currentTimeSeconds(), "", "" + getTimeSpan(), ""
							+ getTimeSpanAlt());
		}

		return result;
	}
	public List<String> queryClickUrlList(int eventCode) {
		List<String> result = null;
		if (mApiResp != null) {
			result = mApiResp.getClickUrlList("" + eventCode,
					"" + sendCount, "" + currentTimeSeconds(), "",
					"" + getTimeSpan(), "" + getTimeSpanAlt());
		}

		return result;
	}

	public void reportDownload() {
		mUrls = queryByCode(1);
		Util.logInfo("reportDownload :" + mUrls);
		execute(new Void[0]);
	}
	
	//下载和点击的事件代码
	public void reportDownloadAndClick() {
		// Passes the literal key "1,6" to getActionUrls rather than a single numeric code.
		mUrls = queryByKey("1,6");
		Util.logInfo("reportDownloadAndClick :" + mUrls);
		execute(new Void[0]);
	}

	public void reportInstall() {
		mUrls = queryByCode(2);
		Util.logInfo("reportInstall :" + mUrls);
		execute(new Void[0]);
	}

	public void reportStart() {
		mUrls = queryByCode(3);
		Util.logInfo("reportStart :" + mUrls);
		execute(new Void[0]);
	}

	public void reportClick() {
		mUrls = queryByCode(6);
		Util.logInfo("reportClick :" + mUrls);
		execute(new Void[0]);
		
		// The third-party click URLs go out through their own task so they do not replace this
		// task's mUrls.
		ReportTask task = new ReportTask(mApiResp);
		task.reportThirdClick();
	}
	
	public void reportEvent8() {
		mUrls = queryByCode(8);
		execute(new Void[0]);
	}
	
	public void reportEvent7() {
		mUrls = queryByCode(7);
		execute(new Void[0]);
	}

	public void reportEvent5() {
		mUrls = queryByCode(5);
		execute(new Void[0]);
		// A second task is needed because this task's mUrls has just been handed to execute; the
		// impression URLs from getExposureUrls go out on their own task.
		ReportTask task = new ReportTask(mApiResp);
		task.reportThirdImpression();
	}

	/**
	 * 第三方曝光
	 */
	public void reportThirdImpression() {
		mUrls = queryExposureUrls(5);
		execute(new Void[0]);
		Util.logInfo(" reportThirdImpression "+mUrls);
	}
	
	public void reportThirdClick() {
		mUrls = queryClickUrls(6);
		execute(new Void[0]);
	}
	
	private List<String> queryClickUrls(int eventCode) {
		List<String> result = null;
		if (mApiResp != null) {
			result = mApiResp.getClickUrls("" + eventCode, "" + sendCount,
					"" + currentTimeSeconds(), "", "" + getTimeSpan(), ""
							+ getTimeSpanAlt());
		}
		return result;
	}

	private List<String> queryExposureUrls(int eventCode) {
		List<String> result = null;
		if (mApiResp != null) {
			result = mApiResp.getExposureUrls("" + eventCode, "" + sendCount,
					"" + currentTimeSeconds(), "", "" + getTimeSpan(), ""
							+ getTimeSpanAlt());
		}
		return result;
	}
	
	//保存发送失败的记录，并重发
	public void flushPending(){
		ReportStore.getInstance().scheduleSave();
		
		//重发失败
		ReportTask task = new ReportTask(null);
		// The resend task is built with a null response because resendStoredRecords reads only the
		// ReportStore, never mApiResp.
		task.resendStoredRecords();
	}
	
	/**
	 * 把上次发送失败的全部记录加入到当前发送的URL中
	 */
	private void resendStoredRecords() {
		Util.logInfo("reportLastReport!");

		isResending = true;
		Set<String> urls = ReportStore.getInstance().getReports();
		// Copies the set into a new list so doInBackground can call removeReport while walking
		// mUrls without changing the collection it iterates.
		mUrls = new ArrayList<String>();
		for (String url : urls) {
			mUrls.add(url);
		}

		execute(new Void[0]);
	}
	
	private int sendRequest(String urlString){
		int rslt = TASK_FAIL_SAVE;
		Util.logInfo("report url " + urlString
				+ (this.isResending ? "(上次发送失败本次重发)" : ""));
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlString);

			connection = (HttpURLConnection) url.openConnection();

			try {
				// Connect timeout is 60 s and read timeout 30 s; getResponseCode below is what
				// actually sends the request.
				int timeout = 60 * 1000;
				connection.setConnectTimeout(timeout);

				timeout = 30 * 1000;
				connection.setReadTimeout(timeout);

				connection.setUseCaches(false);
				connection.setInstanceFollowRedirects(true);
				connection.setDoInput(true);

				connection.setRequestProperty("User-Agent", AdSettings
						.getInstance().userAgent);

				// Any status other than 200, such as 204 or 500, yields 400, which doInBackground
				// neither saves nor, on a resend, removes.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Util.logInfo("report success!");
					// 成功，则不保存在本地
					rslt = TASK_SUCCESS;
				} else {
					int errorResponseCode = connection.getResponseCode();
					Util.logInfo("errorResponseCode = " + errorResponseCode);
					if (connection.getErrorStream() != null) {
						Util.logInfo("errorResponseCode = "
								+ Util.readStream(connection.getErrorStream(),
										"UTF-8"));
					}
					// 服务器错误，不保存到本地
					rslt = TASK_FAIL_NOT_SAVE;
				}
			} catch (MalformedURLException e) {
				Util.logInfo("String convert to URL exception");
				rslt = TASK_FAIL_SAVE;
			} catch (IOException e) {
				Util.logInfo("doGetRequest " + e.toString());
				rslt = TASK_FAIL_SAVE;
			}
		} catch (MalformedURLException e) {
			Util.logInfo("String convert to URL exception");
			rslt = TASK_FAIL_SAVE;
		} catch (IOException e) {
			Util.logInfo("doGetRequest " + e.toString());
			rslt = TASK_FAIL_SAVE;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return rslt;
	}
}
