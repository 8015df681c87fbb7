/*
 * Connects the Vungle publisher SDK to SDKAdapter through one VunglePub instance shared by the
 * class. That instance is initialised with the ration's app id and given this object as its event
 * listener, then asked whether an ad is playable. Preload results reach the static preload
 * listener right away from preloadAd and later through onAdPlayableChanged and onAdUnavailable.
 * Playback outcomes reach the static play listener from playVideoAd or onAdEnd. Because the
 * listener fields are static, each new non-null listener replaces the one every instance reports
 * to.
 */
package com.valrizo.sdk.android;

import android.content.Context;
import android.text.TextUtils;

import com.uniplay.adsdk.utils.SDKLog;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends SDKAdapter implements EventListener {

	/**
	 * Vungle 的广告初始化
	 */
	protected static final VunglePub vunglePub = VunglePub.getInstance();

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 广告源
	 */
	protected Ration ration;

	/**
	 * Shared by all instances and replaced only when handle or preloadAd receives a non-null
	 * listener.
	 */
	protected static AdSDKPreloadListener adSDKPreloadListener;

	/**
	 * 播放视频广告接口
	 */
	protected static AdSDKVideoPlayListener adSDKVideoPlayListener;

	public VungleAdapter(Context context, Ration ration) {
		super(context, ration);
		this.context = context;
		this.ration = ration;
		SDKLog.e("VungleAdapter", " VungleAdapter -------------------------> ");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valrizo.sdk.android.SDKAdapter#handle(com.valrizo.sdk.android.
	 * AdSDKPreloadListener)
	 */
	@Override
	public void handle(AdSDKPreloadListener adSDKPreloadListener) {
		if (context == null || ration == null) {
			return;
		}
		if (adSDKPreloadListener != null) {
			this.adSDKPreloadListener = adSDKPreloadListener;
		}
		// An empty or null ration.key falls back to the fixed default id.
		String vungleAppId = ration.key;
		if (TextUtils.isEmpty(vungleAppId)) {
			vungleAppId = "YOUR_VUNGLE_APP_ID";
		}

		SDKLog.e("VungleAdapter", "init -------------------------> ");

		vunglePub.init(context, vungleAppId);
		// Registering after init routes onAdPlayableChanged, onAdUnavailable and onAdEnd to this
		// adapter.
		vunglePub.setEventListeners(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valrizo.sdk.android.SDKAdapter#preloadAd(com.valrizo.sdk.android
	 * .AdSDKPreloadListener)
	 */
	@Override
	public void preloadAd(AdSDKPreloadListener adSDKPreloadListener) {
		// This repeats handle's init and listener setup, so preloading does not depend on handle
		// having run first.
		if (adSDKPreloadListener != null) {
			this.adSDKPreloadListener = adSDKPreloadListener;
		}
		String vungleAppId = ration.key;
		if (TextUtils.isEmpty(vungleAppId)) {
			vungleAppId = "YOUR_VUNGLE_APP_ID";
		}
		vunglePub.init(context, vungleAppId);
		vunglePub.setEventListeners(this);
		SDKLog.e("VungleAdapter", "preloadAd -------------------------> "
				+ vunglePub.isAdPlayable());
		// The result is reported at once from the current state: an error if no ad is playable
		// yet, otherwise complete. A later onAdPlayableChanged(true) can still send
		// onPreloadComplete, so one preload may produce an error and then a complete.
		if (!vunglePub.isAdPlayable()) {
			if (this.adSDKPreloadListener != null)
				this.adSDKPreloadListener.onPreloadError(this.ration);
		} else if (this.adSDKPreloadListener != null)
			this.adSDKPreloadListener.onPreloadComplete(this.ration);
	}

	@Override
	public void playVideoAd(AdSDKVideoPlayListener adsdkVideoPlayListener) {
		if (adsdkVideoPlayListener != null) {
			this.adSDKVideoPlayListener = adsdkVideoPlayListener;
		}

		vunglePub.setEventListeners(this);
		if (vunglePub.isAdPlayable()) {
			vunglePub.playAd();
		} else {
			// When no ad is playable, the failure is reported synchronously and playAd is never
			// called.
			if (this.adSDKVideoPlayListener != null)
				this.adSDKVideoPlayListener.onVideoPlayFailed(this.ration);
		}
	}

	@Override
	public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
		// Success only for a view that Vungle counts as watched; no close callback is sent.
		if (this.adSDKVideoPlayListener != null && wasSuccessfulView)
			this.adSDKVideoPlayListener.onVideoPlaySuccess(this.ration);
		else if (this.adSDKVideoPlayListener != null)
			this.adSDKVideoPlayListener.onVideoPlayFailed(this.ration);
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
		SDKLog.e("onAdPlayableChanged " + isAdPlayable, " ");
		// Only a change to playable is forwarded; a change to not playable is ignored, so preload
		// errors come only from preloadAd or onAdUnavailable.
		if (isAdPlayable) {
			if (this.adSDKPreloadListener != null)
				this.adSDKPreloadListener.onPreloadComplete(this.ration);
		}
	}

	@Override
	public void onAdStart() {

	}

	@Override
	public void onAdUnavailable(String reason) {
		SDKLog.e("VungleAdapter", reason + " ----onAdUnavailable---- ");
		// Unavailability goes only to the preload listener, never to the play listener.
		if (this.adSDKPreloadListener != null)
			this.adSDKPreloadListener.onPreloadError(this.ration);
	}

	@Override
	public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

	}
}
