/*
 * Contract for analytics plugins, tagged PluginType 2. It covers session start and stop, events,
 * errors and timed events logged under string ids, plus debug mode and version queries.
 */
package com.qualetro.sdkInterface;

import java.util.Hashtable;

public interface InterfaceAnalytics{
	public static final int PluginType = 2;
	
	void startSession(String apiKey);
	void setSessionContinueMillis(int timeInMillis);
	void stopSession();
	
	void setCaptureUncaughtException(boolean isEnable);
	
	void logEvent(String eventId);
	void logEvent(String eventId, Hashtable<String, String> paramMap);
	void logError(String errorId,String message);
	void logTimedEventBegin(String eventId);
	void logTimedEventEnd(String eventId);
	
	void setDebugMode(boolean isDebug);
	String getSDKVersion();
	String getPluginVersion();
}
