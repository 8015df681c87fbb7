/*
 * Wraps TGSDK rewarded video behind InterfaceAds and forwards the host activity's lifecycle to
 * TGSDK through InterfaceAppDelegate, as one lazily created shared instance. Calls run in order:
 * setApplicationContext, then configDeveloperInfo reads the ids and starts TGSDK initialization,
 * whose success starts the first preload. Preload callbacks set the shared isReady flag, and a
 * successful show clears it. showAD runs on the UI thread, registers new reward and ad listeners
 * each time, and either shows the configured scene or starts another preload.
 */
package com.qualetro.sdk.yomob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceAppDelegate;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.Hashtable;
import java.util.Map;

public class YomobAds implements InterfaceAds, InterfaceAppDelegate {		
	private static YomobAds instance = null;
	Activity activity;
	InterfaceCallbackDelegate adDelegate;
	int nProb;
	String pluginVersion = "v1.1";
	/**
	 * Set true by either preload callback; a shown ad or init failure sets it back to false.
	 */
	boolean isReady = false;
	String TAG = "YOMOB_AD";
	public static YomobAds getInstance(){
		if (instance == null) instance = new YomobAds();
		return instance;
	}
	
    @Override
	public void onStart() {
		// These lifecycle forwarders pass the stored activity, so setApplicationContext should run
		// before the host lifecycle calls arrive.
		TGSDK.onStart(activity);
		
	}
	@Override
	public void onDestroy() {
		TGSDK.onDestroy(activity);
	}
	@Override
	public void onResume() {
		TGSDK.onResume(activity);
	}
	@Override
	public void onPause() {
		TGSDK.onPause(activity);
	}
	@Override
	public void onStop() {
		TGSDK.onStop(activity);
	}
	@Override
	public void moreGame() {
	}
	@Override
	public void exit() {
	}
    @Override
	public void setApplicationContext(Context ctx) {
		activity = (Activity)ctx;
	}
	
    /**
     * Shared by init success, the not-ready branch of showAD, onADComplete and onADAwardFailed,
     * so init and each finished or skipped ad start the next preload.
     */
    ITGPreloadListener preloadListener = new ITGPreloadListener(){
		@Override
		public void onVideoADLoaded(String result) {
			Log.i(TAG, "onVideoADLoaded");
			isReady = true;
		}
		@Override
		public void onPreloadSuccess(String result) {
			Log.i(TAG, "onPreloadSuccess");
			isReady = true;
		}
		@Override
		public void onPreloadFailed(String scene, String error) {
			Log.i(TAG, "onPreloadFailed");
		}
		@Override
		public void onCPADLoaded(String result) {
			Log.i(TAG, "onCPADLoaded");			
		}
    };
	public void showAD() {
		// The show decision and the listener setup run on the UI thread, so this method returns
		// before any of it has happened.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(TGSDK.couldShowAd(yomobSceneId)){
					// The listeners are replaced on every showAD call, so only the most recent
					// registration receives events.
					TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
						
						@Override
						public void onADAwardSuccess(String scene) {
							Log.i(TAG, "onADAwardSuccess");
							Hashtable<String,String> ret = new Hashtable<String,String>();
							ret.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_PLAYED_VIDEO));
							// A successful award reports AD_EVENT_PLAYED_VIDEO; the next preload
							// is started by onADComplete, not here.
							adDelegate.onAdCallback(ret);
						}
						
						@Override
						public void onADAwardFailed(String scene, String error) {
							Log.i(TAG, "onADAwardFailed");
							// A failed award reports a rejection for the scene, starts a new
							// preload and tells the delegate AD_EVENT_CLOSED.
							TGSDK.reportAdRejected(yomobSceneId);
							TGSDK.preloadAd(preloadListener);
							Hashtable<String,String> ret = new Hashtable<String,String>();
							ret.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLOSED));
							adDelegate.onAdCallback(ret);
						}
					});

					TGSDK.setADListener(new ITGADListener() {
						
						@Override
						public void onShowSuccess(String scene) {
							Log.i(TAG, "onShowSuccess");
							// Clearing the flag makes isReady() return false until a preload
							// callback sets it again.
							isReady = false;
							Log.i(TAG, "Yomob视频");
							TGSDK.showAdScene(yomobSceneId);
						}
						
						@Override
						public void onShowFailed(String scene, String error) {
							Log.i(TAG, "onShowFailed");
						}
						
						@Override
						public void onADComplete(String scene) {
							Log.i(TAG, "onADComplete");
							TGSDK.preloadAd(preloadListener);
						}
						
						@Override
						public void onADClick(String scene) {
							Log.i(TAG, "onADClick");
						}
						
						@Override
						public void onADClose(String scene) {
							Log.i(TAG, "onADClose");
							// Closing reports a rejection only; it neither notifies the delegate
							// nor starts a preload.
							TGSDK.reportAdRejected(yomobSceneId);
						}
					});

					// Any exception from showAd is printed and swallowed, and the delegate hears
					// nothing.
					try {
						TGSDK.showAd(activity, yomobSceneId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// When no ad can be shown, a preload starts and the caller gets no callback,
					// so it must call showAds again later.
					TGSDK.preloadAd(preloadListener);
				}
			}
		});
	}
		
	private void TGSDKinit(){
		TGSDK.initialize(this.activity, yomobAppId, new TGSDKServiceResultCallBack(){

			@Override
			public void onSuccess(Object tag, Map<String, String> result) {
				Log.i(TAG, "Yomob initsuccess");
				TGSDK.preloadAd(preloadListener);
			}

			@Override
			public void onFailure(Object tag, String error) {
				Log.i(TAG, "Yomob initfail");
				isReady = false;
			}
		});
	}
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		Log.i("DNW","YOMOB视频");
		// Missing keys yield null; for YomobProb, parseInt(null) throws NumberFormatException, so
		// TGSDKinit never runs.
		yomobAppId = devInfo.get("YomobAppId");
		yomobSceneId = devInfo.get("YomobSceneId");
		nProb = Integer.parseInt(devInfo.get("YomobProb"));
		this.TGSDKinit();
	}
	
	/**
	 * Both ids are null until configDeveloperInfo runs.
	 */
	String yomobAppId,yomobSceneId;
	@Override
	public void showAds(Hashtable<String, String> adsInfo, int showPos) {
		showAD();
	}
	@Override
	public void hideAds(Hashtable<String, String> adsInfo) {
	}
	@Override
	public void queryPoints() {
		
	}
	@Override
	public void spendPoints(int pointValue) {
		
	}
	@Override
	public void setDebugMode(boolean isDebug) {
		TGSDK.setDebugModel(isDebug);
	}
	@Override
	public String getSDKVersion() {
		return null;
	}
	@Override
	public String getPluginVersion() {
		return null;
	}
	@Override
	public int getProbPower() {
		return nProb;
	}
	@Override
	public boolean isReady() {
		// Returns the cached flag, while showAD asks TGSDK.couldShowAd directly.
		return isReady;
	}
	@Override
	public void setAdsDelegate(InterfaceCallbackDelegate delegate) {
		adDelegate = delegate;
	}
	@Override
	public String getName() {
		return TAG;
	}
	
}
