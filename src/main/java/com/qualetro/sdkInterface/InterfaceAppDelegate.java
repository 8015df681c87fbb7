/*
 * Lifecycle hooks a plugin receives from the host activity, plus context and configuration setup;
 * YomobAds forwards the five lifecycle calls to TGSDK.
 */
package com.qualetro.sdkInterface;

import android.content.Context;

import java.util.Hashtable;

public interface InterfaceAppDelegate {	
	void onStart();
	void onDestroy();
	void onResume();
	void onPause();
	void onStop();
	void setApplicationContext(Context ctx);
	void configDeveloperInfo(Hashtable<String, String> devInfo);
	void exit();
	void moreGame();
}
