/*
 * Contract for purchase plugins, tagged PluginType 3. Product data goes in through payForProduct,
 * results come back through onPayResult, and the plugin reports to the delegate set by
 * setPayDelegate.
 */
package com.qualetro.sdkInterface;

import android.content.Context;

import java.util.Hashtable;

public interface InterfaceIAP {
	public static final int PluginType = 3;
	/**
	 * Product kinds and pay states use separate value sets: 0 and 1 here are kinds, while
	 * PAY_CANCEL and PAY_SUCCESS below reuse the same numbers as states.
	 */
	public static final int PAY_TYPE_REPEATABLE = 0;
	public static final int PAY_TYPE_NOT_REPEATABLE = 1;
	/**
	 * PAY_DOING adds a state, 2, that the pay event constants in InterfaceCallbackDelegate do not
	 * have.
	 */
	public static final int PAY_DOING = 2;
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_CANCEL = 0;
	public static final int PAY_FAILED = -1;
	
	void setApplicationContext(Context ctx);
	void setPayDelegate(InterfaceCallbackDelegate delegate);
	void payForProduct(Hashtable<String, String> productInfo);
	void onPayResult(Hashtable<String, String> payResult);
	
	void setDebugMode(boolean isDebug);
	void configDeveloperInfo(Hashtable<String, String> devInfo);
	String getSDKVersion();
	String getPluginVersion();	
	boolean isReady();
}
