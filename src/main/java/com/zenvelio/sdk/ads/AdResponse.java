/*
 * Parses ad server JSON into AdSlotInfo entries, keeps the reply's id and result code, and
 * rewrites the tracking URL templates of the first held ad on request. Each parse reads one JSON
 * text and adds at most one ad: the first that is not already in the list. Parsing both texts of a
 * ResponseData can therefore leave two ads. Equality and hash depend only on the response id.
 */
package com.zenvelio.sdk.ads;

import android.text.TextUtils;

import com.zenvelio.sdk.util.ResponseData;
import com.zenvelio.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {

	public static final int KIND_FIRST = 1;
	public static final int KIND_SECOND = 2;
	
	private String responseText;
	
	private int result;
	
	private String message;
	
	private int type;
	
	private int subType;

	/**
	 * Starts as "", and optString also gives "" for a missing id, so equals and hashCode work on a
	 * non-null value.
	 */
	private String responseId = "";

	private HashMap<String, Object> extras = new HashMap<String, Object>();
	
	private boolean finished = false;
	
	private boolean cacheOnly = false;
	
	private List<AdSlotInfo> ads = new ArrayList<AdSlotInfo>();
	
	private int position = 0;

	/**
	 * The second text is parsed after the first, so its id, result and ads array replace the
	 * first's while ads accumulate; e.g. ids "a" then "b" leave responseId "b". requestTime is
	 * still 0 here, so each ad's timestamp is 0.
	 */
	public AdResponse(ResponseData resp) {
		parse(resp.getFirstJson());
		parse(resp.getSecondJson());
	}

	public AdResponse(boolean cacheOnly) {
		this.cacheOnly = cacheOnly;
	}
	
	public AdResponse(String response, Map<String, List<String>> headerMap) {
		// A null or empty body parses nothing, and getResponseText then gives "".
		if (!TextUtils.isEmpty(response)) {
			this.responseText = response;
			Util.logInfo("respense  " + response);
			logHeaders(headerMap);
			parse(response);
		}
	}
	
	private void logHeaders(Map<String, List<String>> headerMap) {
		if (headerMap != null) {
			Util.logInfo("服务器返回Headers:  " + headerMap.toString());
		}
	}

	protected AdResponse(String responseText, int type, int subType) {
		this.responseText = responseText;
		this.type = type;
		this.subType = subType;
	}

	public AdResponse(String responseText, long requestTime) {
		this.responseText = responseText;
		// Set before parse because parseJson copies requestTime into each new ad's timestamp.
		this.requestTime = requestTime;
		Util.logInfo("respense  " + responseText);
		parse(responseText);
	}
	
	/**
	 * Always returns a list, empty for a missing or empty array, so replaceMacros can iterate
	 * without a null check.
	 */
	private List<String> parseStringList(JSONArray jsonArray) {
		List<String> temp = new ArrayList<>();
		if (jsonArray == null || jsonArray.length() <= 0) {
			return temp;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			temp.add(jsonArray.optString(i));
		}
		return temp;
	}
	
	public void parse(String text) {
		parseJson(text);
	}

	/**
	 * Returns true only when an ad was added. Any exception, such as text that is not a JSON
	 * object, is printed and gives false, and parse ignores the result.
	 */
	private boolean parseJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			responseId = json.optString("id");
			result = json.optInt("result");
			adsJson = json.optJSONArray("ads");
			if (adsJson != null) {
				for (int i = 0; i < adsJson.length(); i++) {
					JSONObject object = adsJson.optJSONObject(i);
					AdSlotInfo adbean = new AdSlotInfo();
					adbean.slotId = object.optInt("adslot_id");
					adbean.resource = object.optString("resource");
					adbean.skipControl = object.optInt("control");
					adbean.adType = object.optInt("expired");
					adbean.clickType = object.optInt("click_type");
					adbean.deepUrl = object.optString("deep_url");
					// Missing keys give refresh 10, show duration 5 and skip 5; other ints default
					// to 0 and strings to "".
					adbean.refreshInterval = object.optInt("refresh", 10);
					adbean.showDuration = object.optInt("show_duration", 5);
					adbean.skip = object.optInt("skip", 5);
					adbean.actionUrls = parseStringList(object.optJSONArray("action_url"));
					adbean.exposureUrls = parseStringList(object.optJSONArray("exposure"));
					adbean.clickUrls = parseStringList(object.optJSONArray("click"));
					adbean.clickUrlList = parseStringList(object.optJSONArray("click_url"));
					adbean.logoPosition = object.optInt("logo_position");
					adbean.logoUrl = object.optString("logo_url");
					adbean.title =  object.optString("title");
					adbean.description =  object.optString("desc");
					adbean.iconUrl = object.optString("icon");
					adbean.buttonText = object.optString("button");
					adbean.imageUrls = parseStringList(object.optJSONArray("imgs"));
					adbean.timestamp = requestTime;
					Util.logInfo("adbean.refresh " + adbean.refreshInterval + "   click_url " + adbean.clickUrlList);
					// only the first ad not yet known is taken
					if (!ads.contains(adbean)) {
						ads.add(adbean);
						// The return ends the loop, so of three new ads in one reply only the
						// first is added.
						return true;
					}
				}
				// Reached when every ad in the array is already held, or when the array is empty.
				return false;
			}
			Util.logInfo("[ads] in response body is null !");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public String getResponseText() {
		return responseText != null ? responseText : "";
	}

	public int getSubType() {
		return subType;
	}
	
	public int getType() {
		return type;
	}
	
	public String getMessage() {
		return message;
	}
	
	public boolean isFinished() {
        return finished;
    }
	
	public boolean isCacheOnly() {
		return cacheOnly;
	}
	
	public int getResult() {
        return result;
    }
	
	public HashMap<String, Object> getExtras() {
		return extras;
	}
	
	public void putExtra(String name, Object value) {
		extras.put(name, value);
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}
	
	private List<String> replaceMacros(List<String> list, String action, String playTime, String timestamp,
			String process, String requestTime, String prePlayTime) {
		// This local result and the requestTime parameter shadow the fields, so {req_time} takes
		// the argument, not the field.
		List<String> result = new ArrayList<>();
		// An empty or null process becomes "1"; e.g. "t={time}&p={process}" with timestamp "123"
		// and process "" gives "t=123&p=1".
		if (TextUtils.isEmpty(process)) {
			process = "1";
		}
		for (String url : list) {
			String temp = url.replace("{action}", action).replace("{play_time}", playTime).replace("{time}", timestamp);
			temp = temp.replace("{process}", process).replace("{req_time}", requestTime).replace("{pre_play_time}", prePlayTime);
			result.add(temp);
		}
		return result;
	}
	
	public long requestTime;

	public List<String> getExposureUrls(String action, String playTime, String timestamp, String process,
			String requestTime, String prePlayTime) {
		// Only the first ad's URLs are used; with no ads the result is null, otherwise a new list.
		return ads.isEmpty() ? null : replaceMacros(ads.get(0).exposureUrls, action, playTime, timestamp, process, requestTime, prePlayTime);
	}
	
	public List<String> getClickUrls(String action, String playTime, String timestamp, String process,
			String requestTime, String prePlayTime) {
		return ads.isEmpty() ? null : replaceMacros(ads.get(0).clickUrls, action, playTime, timestamp, process, requestTime, prePlayTime);
	}
	
	public List<String> getActionUrls(String action, String playTime, String timestamp, String process,
			String requestTime, String prePlayTime) {
		return ads.isEmpty() ? null : replaceMacros(ads.get(0).actionUrls, action, playTime, timestamp, process, requestTime, prePlayTime);
	}
	
	public List<String> getClickUrlList(String action, String playTime, String timestamp, String process,
			String requestTime, String prePlayTime) {
		return ads.isEmpty() ? null : replaceMacros(ads.get(0).clickUrlList, action, playTime, timestamp, process, requestTime, prePlayTime);
	}
	
	public AdSlotInfo getFirstAd() {
		// The null check covers a list set to null through setAds.
		return ads != null && !ads.isEmpty() ? ads.get(0) : null;
	}

	/**
	 * The ads array of the last text that parsed as a JSON object, or null if that text had none.
	 */
	private JSONArray adsJson = null;
	
	public JSONArray getAdsJson() {
		return adsJson;
	}

	public void setAds(List<AdSlotInfo> ads) {
		// parseJson adds to whatever list is set here, so that list has to allow add.
		this.ads = ads;
	}
	
	public List<AdSlotInfo> getAds() {
		return ads;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AdResponse response = (AdResponse) o;

		// Two responses with the same id are equal, whatever ads they hold.
		return responseId.equals(response.responseId);
	}

	@Override
	public int hashCode() {
		return responseId.hashCode();
	}

	
}
