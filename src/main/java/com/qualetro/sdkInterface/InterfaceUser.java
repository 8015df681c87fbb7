/*
 * Contract for user plugins, tagged PluginType 5: login and logout, login state and the session
 * id.
 */
package com.qualetro.sdkInterface;

import java.util.Hashtable;

public interface InterfaceUser {	
	public static final int PluginType = 5;
	
	void login();
	void logout();
	boolean isLogined();
	String getSessionID();
	
	void configDeveloperInfo(Hashtable<String, String> info);
	void setDebugMode(boolean isDebug);
	
	String getSDKVersion();
	String getPluginVersion();
}
