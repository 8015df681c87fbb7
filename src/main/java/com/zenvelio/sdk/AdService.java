package com.zenvelio.sdk;

import android.app.Activity;

import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.cache.ReportStore;
import com.zenvelio.sdk.core.NotificationCenter;
import com.zenvelio.sdk.core.SDKSettings;
import com.zenvelio.sdk.receiver.InstallReceiver;
import com.zenvelio.sdk.util.AdSettings;
import com.zenvelio.sdk.util.Util;

/**
 * Static entry point. init must run before any ad request is built, because AdRequestTask reads
 * AdSettings.getInstance().
 */
public class AdService {
	
	/**
	 * These codes reach AdRequestCallback.onRequestFailed. CODE_BAD_NETWORK is also sent when the app
	 * lacks ACCESS_NETWORK_STATE.
	 */
	public static final int CODE_BAD_NETWORK = 0; // Network not available
	public static final int CODE_HTTP_ERROR = 1; 
	public static final int CODE_PRELOAD_FAILED = 2; // Preload failed
	public static final int CODE_UNKNOWN_ERROR = -1; // Unknown error
	public static final int CODE_BLANK_RESPONSE = 201; //No ads available
	public static final int CODE_BACK_AMOUNT = 202;
	

	/**
	 * Initialize AdService
	 */
	public static void init(Activity context, String merchantId, String applicationId, String channelId)
	{
	
		// Runs first. The receiver registration below uses Util.appContext, not the Activity
		// passed in.
		AdSettings.getInstance().init(context,merchantId,applicationId,channelId);

		InstallReceiver.register(Util.appContext);
		
		NotificationCenter.getInstance().init();

		// Reports that failed in an earlier run are loaded and sent again.
		ReportStore.getInstance().loadFromDisk();
		new ReportTask(null).flushPending();

	}


	/**
	 * Enable debug mode, please disable it before you app published
	 */
	public static void setDebug(boolean debugMode)
	{
		SDKSettings.setIsDebugModel(debugMode);
	}

	public static void setLocationEnable(boolean locationEnabled) {
		SDKSettings.setLocationEnabled(locationEnabled);
	}


}
