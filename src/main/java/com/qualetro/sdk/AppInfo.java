/*
 * Gathers app fields under their JSON keys and renders them as one JSON object text; fields never
 * set are left out, and keys keep the order in which they were first set.
 */
package com.qualetro.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App description sent as "app_info" in AdPopupRequest.
 */
public class AppInfo {
	private Map<String, String> values = new LinkedHashMap<String, String>();

	public void setPackageName(String packageName) { values.put("package_name", packageName); }
	public void setAppChannel(String appChannel) { values.put("app_channel", appChannel); }
	public void setAppVersion(String appVersion) { values.put("app_version", appVersion); }

	public String toJsonString() {
		return new JSONObject(values).toString();
	}
}
