/*
 * Contract for the ad plugins, tagged PluginType 1 among the plugin interfaces. Both
 * implementations here expect setApplicationContext before configDeveloperInfo and report results
 * through the delegate's onAdCallback.
 */
package com.qualetro.sdkInterface;

import android.content.Context;

import java.util.Hashtable;

public interface InterfaceAds {
	public static final int PluginType = 1;
	
	void setApplicationContext(Context ctx);
	void setAdsDelegate(InterfaceCallbackDelegate delegate);
	void configDeveloperInfo(Hashtable<String, String> devInfo);
	
	void showAds(Hashtable<String, String> adsInfo, int pos);
	void hideAds(Hashtable<String, String> adsInfo);

	void queryPoints();
	void spendPoints(int pointValue);
	
	void setDebugMode(boolean isDebug);
	String getSDKVersion();
	String getPluginVersion();
	int getProbPower();
	String getName();
	
	/**
	 * UniplayVideoAds answers by querying its SDK; YomobAds returns a flag set by its preload
	 * callbacks.
	 */
	boolean isReady();
}
