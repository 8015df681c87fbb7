/*
 * Contract for share plugins, tagged PluginType 4; share takes its content as a string Hashtable.
 */
package com.qualetro.sdkInterface;

import java.util.Hashtable;

public interface InterfaceShare {
	public static final int PluginType = 4;

	void share(Hashtable<String, String> info);
	void configDeveloperInfo(Hashtable<String, String> info);
	
	void setDebugMode(boolean isDebug);
	String getSDKVersion();
	String getPluginVersion();
}
