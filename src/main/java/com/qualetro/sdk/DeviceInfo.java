/*
 * Gathers device fields under snake_case JSON keys and renders them as one JSON object text;
 * fields never set are left out.
 */
package com.qualetro.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device description sent as "device_info" in AdPopupRequest. Values are kept as strings, as
 * SystemUtils fills them.
 */
public class DeviceInfo {
	/**
	 * LinkedHashMap keeps the order in which keys were first set, and setting a key again replaces
	 * its value in place.
	 */
	private Map<String, String> values = new LinkedHashMap<String, String>();

	public void setAndroidId(String androidId) { values.put("android_id", androidId); }
	public void setDeviceType(String deviceType) { values.put("device_type", deviceType); }
	public void setImei(String imei) { values.put("imei", imei); }
	public void setImsi(String imsi) { values.put("imsi", imsi); }
	public void setProvider(String provider) { values.put("provider", provider); }
	public void setMac(String mac) { values.put("mac", mac); }
	public void setModel(String model) { values.put("model", model); }
	public void setOs(String os) { values.put("os", os); }
	public void setOsVersion(String osVersion) { values.put("os_version", osVersion); }
	/**
	 * Screen sizes are strings here, so they come out quoted, e.g. "1920" rather than 1920.
	 */
	public void setScreenHeight(String screenHeight) { values.put("screen_height", screenHeight); }
	public void setScreenWidth(String screenWidth) { values.put("screen_width", screenWidth); }
	public void setVendor(String vendor) { values.put("vendor", vendor); }
	public void setConnectionType(String connectionType) { values.put("connection_type", connectionType); }

	public String toJsonString() {
		return new JSONObject(values).toString();
	}
}
