/*
 * Adapts the video ad SDK reached through AdSDK.getInstance() to the InterfaceAds plugin contract,
 * as one lazily created shared instance. configDeveloperInfo must run after setApplicationContext,
 * because it uses the stored activity to initialize the SDK and to make the window fullscreen.
 * showAds plays a video only when the SDK reports the place as showable, and passes this object as
 * the reward listener. The listener callbacks turn SDK outcomes into "code" entries for the
 * delegate given to setAdsDelegate. Readiness is asked of the SDK on each call, not cached.
 */
package com.qualetro.sdk.uniplay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.valrizo.sdk.android.AdSDK;
import com.valrizo.sdk.android.AdSDKRewardListener;

import java.util.Hashtable;

public class UniplayVideoAds implements InterfaceAds, AdSDKRewardListener {
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static UniplayVideoAds instance = null;
	
	private int nProb;
	String pluginVersion = "v1.1";
	
	/**
	 * These two values stay in use when configDeveloperInfo finds no matching key.
	 */
	private String appId = "YOUR_UNIPLAY_APP_ID";
	private String adPlaceId = "1000000";
	
	private String TAG = "UNIPLAY_VIDEO_AD";
	private boolean isReady = false;
	public static UniplayVideoAds getInstance(){
		if (instance == null) instance = new UniplayVideoAds();
		return instance;
	}
	private Activity activity;
	private InterfaceCallbackDelegate adDelegate;

	@Override
	public void setApplicationContext(Context ctx) {
		// Throws ClassCastException if ctx is not an Activity; configDeveloperInfo later relies on
		// this field being set.
		this.activity = (Activity)ctx;
	}
	
	
	private void showAD(){
		if (AdSDK.getInstance().canShow(adPlaceId)) {
			Log.i(TAG, "can Show");
			Log.i(TAG, "玩转视频");
	        // Passing this routes the SDK's close and reward results to onAdSDKClose,
	        // onRewardFailed and onRewardSuccess below.
	        AdSDK.getInstance().playVideoAd(adPlaceId, this);
	    } else {
	    	Log.i(TAG, "can't Show");
	    }
	}
	private void closeAD(){}
	
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		Log.i("DNW","玩转视频");
		// Each key is optional here: a missing one is only logged and the earlier value is kept.
		if(devInfo.get("UniplayAppId") != null) {
			appId = devInfo.get("UniplayAppId");
			Log.e(TAG, "UniplayAppId : " + appId);
		} else {
			Log.e(TAG, "缺少必要参数：UniplayAppId");
		}
		
		if(devInfo.get("UniplayPlaceID") != null) {
			adPlaceId = devInfo.get("UniplayPlaceID");
			Log.e(TAG, "UniplayPlaceID : " + adPlaceId);
		} else {
			Log.e(TAG, "缺少必要参数：UniplayPlaceID");
		}
		
		if(devInfo.get("UniplayVideoProb") != null) {
			// Throws NumberFormatException on a non-numeric value; if the key is absent, nProb
			// keeps its previous value, 0 on first use.
			nProb = Integer.parseInt(devInfo.get("UniplayVideoProb"));
		} else {
			Log.e(TAG, "缺少必要参数：UniplayVideoProb");
		}
		
		// Must come after the lookups above so the SDK gets the configured app id; a null activity
		// here throws NullPointerException.
		AdSDK.getInstance().init(this.activity.getApplicationContext(), appId);
		this.activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	@Override
	public void showAds(Hashtable<String, String> adsInfo, int pos) {
		showAD();
	}
	@Override
	public void hideAds(Hashtable<String, String> adsInfo) {
		closeAD();
	}
	@Override
	public void queryPoints() {
		Log.i(TAG, "queryPoints");
	}
	@Override
	public void spendPoints(int pointValue) {
		Log.i(TAG, "spendPoints:" + pointValue);
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		Log.i(TAG, "setDebugMode:" + isDebug);
	}
	@Override
	public String getSDKVersion() {
		Log.i(TAG, "getSDKVersion");
		return null;
	}
	
	@Override
	public String getPluginVersion() {
		Log.i(TAG, "pluginVersion " + pluginVersion);
		return null;
	}
	@Override
	public int getProbPower() {
		return nProb;
	}
	@Override
	public boolean isReady() {
		// Calls canShow twice, once for the log and once for the result.
		Log.i(TAG, " AdSDK.getInstance().canShow(adPlaceId) " + AdSDK.getInstance().canShow(adPlaceId));
		return AdSDK.getInstance().canShow(adPlaceId);
	}
	@Override
	public void onAdSDKClose() {
		Hashtable<String,String> ret = new Hashtable<String,String>();
		// A close and a failed reward both send AD_EVENT_CLOSED, so the delegate cannot tell them
		// apart; only onRewardSuccess sends AD_EVENT_PLAYED_VIDEO.
		ret.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLOSED));
		// setAdsDelegate must have run before any ad finishes, or this throws
		// NullPointerException.
		adDelegate.onAdCallback(ret);
	}
	@Override
	public void onRewardFailed() {

		Hashtable<String,String> ret = new Hashtable<String,String>();
		ret.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLOSED));
		adDelegate.onAdCallback(ret);
	}
	@Override
	public void onRewardSuccess() {
		Hashtable<String,String> ret = new Hashtable<String,String>();
		ret.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_PLAYED_VIDEO));
		adDelegate.onAdCallback(ret);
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
