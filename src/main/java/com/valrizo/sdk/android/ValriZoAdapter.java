/*
 * Connects the host's SDKAdapter flow to the Uniplay VideoAd singleton. handle initialises VideoAd
 * with this object as its listener, preloadAd asks it to load a video, and playVideoAd asks it to
 * play. VideoAd answers through the listener callbacks, which forward readiness and failure to the
 * stored preload listener, and completion or failure to the stored play listener, each with this
 * adapter's ration. handle is the only method here that registers this object with VideoAd.
 */
package com.valrizo.sdk.android;

import android.content.Context;
import android.text.TextUtils;

import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.uniplay.adsdk.utils.SDKLog;

public class ValriZoAdapter extends SDKAdapter implements VideoAdListener {
	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 广告信息
	 */
	protected Ration ration;

	/**
	 * Static, so one listener is shared by every instance of this class. Only a non-null argument
	 * replaces it, so passing null keeps the earlier listener.
	 */
	protected static AdSDKPreloadListener adSDKPreloadListener;

	/**
	 * 播放视频广告接口
	 */
	protected static AdSDKVideoPlayListener adSDKVideoPlayListener;

	public ValriZoAdapter(Context context, Ration ration) {
		super(context, ration);
		this.context = context;
		this.ration = ration;
	}

	@Override
	public void handle(AdSDKPreloadListener adSDKPreloadListener) {
		// Without both a context and a ration nothing is initialised, and the listener is not
		// stored either.
		if (context == null || ration == null) {
			return;
		}
		if (adSDKPreloadListener != null) {
			this.adSDKPreloadListener = adSDKPreloadListener;
		}
		// An empty or null ration.key falls back to the fixed default id below.
		String appid = ration.key;
		if (TextUtils.isEmpty(appid)) {
			appid = "YOUR_UNIPLAY_APP_ID";
		}
		// Passing this as the listener is how onVideoAdReady and the other callbacks reach the
		// stored listeners.
		VideoAd.getInstance().init(context, appid, this);
	}

	@Override
	public void preloadAd(AdSDKPreloadListener adSDKPreloadListener) {
		if (context != null) {
			if (adSDKPreloadListener != null) {
				this.adSDKPreloadListener = adSDKPreloadListener;
			}
			VideoAd.getInstance().loadVideoAd();
		}

	}

	@Override
	public void playVideoAd(AdSDKVideoPlayListener adSDKVideoPlayListener) {
		if (context != null) {
			if (adSDKVideoPlayListener != null) {
				this.adSDKVideoPlayListener = adSDKVideoPlayListener;
			}
			// The outcome arrives later through onVideoAdComplete or onVideoAdFailed, not as a
			// result of this call.
			VideoAd.getInstance().playVideoAd();
			SDKLog.e("ValriZoAdapter", "playVideoAd");
		}

	}

	@Override
	public void onVideoAdReady() {
		if (adSDKPreloadListener != null)
			adSDKPreloadListener.onPreloadComplete(ration);

		SDKLog.e("ValriZoAdapter", "onVideoAdReady " + ration.toString());
	}

	@Override
	public void onVideoAdStart() {

	}

	@Override
	public void onVideoAdProgress(int progressPoint, int progress) {

	}

	@Override
	public void onVideoAdFailed(String msg) {
		SDKLog.e("ValriZoAdapter ", "onVideoAdFailed " + msg);
		// This single failure callback covers loading and playing alike, so it is sent to both
		// listeners when they are set.
		if (adSDKPreloadListener != null)
			adSDKPreloadListener.onPreloadError(ration);
		if (adSDKVideoPlayListener != null)
			adSDKVideoPlayListener.onVideoPlayFailed(ration);
	}

	@Override
	public void onVideoAdComplete() {
		SDKLog.e("ValriZoAdapter", "onVideoAdComplete ");
		// Completion is reported as a success followed by a close, in that order.
		if (adSDKVideoPlayListener != null) {
			SDKLog.e("ValriZoAdapter", "onVideoPlaySuccess onVideoClose ");
			adSDKVideoPlayListener.onVideoPlaySuccess(ration);
			adSDKVideoPlayListener.onVideoClose(ration);
		}
		SDKLog.e("ValriZoAdapter", "End ");
	}

}
