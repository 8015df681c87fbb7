/*
 * Plain bean for one ad answer: tracking URL lists for shows and clicks, page, download, image and
 * icon addresses, HTML code, a platform name and two int codes.
 */
package com.qualetro.sdk;

import java.util.List;

/**
 * The ad server's answer to an AdPopupRequest, filled by fastjson through the setters.
 */
public class AdPopupParams {
	/**
	 * Both URL lists stay null when the JSON has no such key, so callers check before iterating.
	 */
	private List<String> showNotifyUrls;
	private List<String> clickNotifyUrls;
	private String pageUrl;
	private String downloadUrl;
	private String imageUrl;
	private String htmlCode;
	private String iconUrl;
	/**
	 * The underscore gives the bean property ad_platform through getAd_platform and
	 * setAd_platform, so the JSON key spelled that way lands here.
	 */
	private String ad_platform;
	/**
	 * contentType and action stay 0 when their keys are missing.
	 */
	private int contentType;
	private int action;

	public List<String> getShowNotifyUrls() { return showNotifyUrls; }
	public void setShowNotifyUrls(List<String> showNotifyUrls) { this.showNotifyUrls = showNotifyUrls; }
	public List<String> getClickNotifyUrls() { return clickNotifyUrls; }
	public void setClickNotifyUrls(List<String> clickNotifyUrls) { this.clickNotifyUrls = clickNotifyUrls; }
	public String getPageUrl() { return pageUrl; }
	public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getHtmlCode() { return htmlCode; }
	public void setHtmlCode(String htmlCode) { this.htmlCode = htmlCode; }
	public String getIconUrl() { return iconUrl; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public String getAd_platform() { return ad_platform; }
	public void setAd_platform(String ad_platform) { this.ad_platform = ad_platform; }
	public int getContentType() { return contentType; }
	public void setContentType(int contentType) { this.contentType = contentType; }
	public int getAction() { return action; }
	public void setAction(int action) { this.action = action; }
}
