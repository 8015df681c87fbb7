package com.qualetro.sdk;

class ContentType {
	/*
	 * 1:banner
	 * 2:图片弹窗
	 * 3:文字图标
	 * 4:图文
	 * 5:HTML代码	 
	 * 6:开屏图片
	 * 7:视频插屏
	 * 8:视频信息流
	 * 9:原生广告
	 * 10:富媒体
	 */
	
	public static int BANNER=1;
	public static int IMAGE_POPUP=2;
	public static int TEXT_ICON=3;
	public static int IMAGE_WITH_TEXT=4;
	public static int HTML=5;
	public static int SPLASH_IMAGE=6;
	public static int VEDIO_INTERACTIVE=7;
	public static int VEDIO_FLOW=8;
	public static int NATIVE_AD=9;
	public static int RICH_MEDIA=10;
}
