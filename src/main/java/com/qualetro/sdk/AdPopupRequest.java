/*
 * Builds the JSON body of an ad request by concatenating strings: the platform, the ad type, and
 * the device and app JSON fragments. The no-argument constructor takes both info objects from the
 * SystemUtils singleton.
 */
package com.qualetro.sdk;

import android.util.Log;

public class AdPopupRequest {

	DeviceInfo deviceInfo ;
	AppInfo appInfo;
	String adPlatform ="xianguo";
	int adType=1;
	
	public AdPopupRequest() {
		super();
		this.deviceInfo=SystemUtils.getInstance().getDeviceInfo();
		this.appInfo=SystemUtils.getInstance().getAppInfo();
	}
	
	public AdPopupRequest(DeviceInfo deviceInfo, AppInfo appInfo) {
		super();
		this.appInfo = appInfo;
		this.deviceInfo = deviceInfo;
	}

	public void setAdPlatform(String adPlatform) {
		this.adPlatform = adPlatform;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String toJsonString(){
		String json="";

		// ad_type is written as a quoted string, so adType 1 becomes "ad_type":"1".
		String ad=	"\"ad\":\""+adPlatform+"\",";
		String type=	"\"ad_type\":\""  + adType + "\",";
		String device = "\"device_info\":" + this.deviceInfo.toJsonString() + ",";
		String app =	"\"app_info\":" + this.appInfo.toJsonString();
		
		json="{" + ad + type + device + app + "}";
		Log.i("AD","AdPopupRequest to json :" + json);
		return json;
	}
	
}
