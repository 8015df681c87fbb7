/*
 * Contract for social plugins, tagged PluginType 6: long scores submitted per leaderboard id,
 * achievements unlocked from a Hashtable, and views of both.
 */
package com.qualetro.sdkInterface;

import java.util.Hashtable;

public interface InterfaceSocial {
	public static final int PluginType = 6;

	void submitScore(String leaderboardID, long score);
	void showLeaderboard(String leaderboardID);
	void unlockAchievement(Hashtable<String, String> info);
	void showAchievements();
	
	void configDeveloperInfo(Hashtable<String, String> devInfo);
	void setDebugMode(boolean isDebug);
	String getSDKVersion();
	String getPluginVersion();
}
