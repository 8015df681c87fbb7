/*
 * Holds the file and folder names for the ad resource bundle and its unpacked contents, including
 * the toolbar icons the browser screen loads.
 */
package com.zenvelio.sdk.cache;

/**
 * 广告相关的资源
 *
 */
public class AdAssetNames {
	
	public final static String ZIP_FILE_NAME = "adsres.zip";
	public final static String RES_DIR_NAME = "adsres";			// 解压后的文件夹目录
	public final static String COPY_DRAWABLE_DIR = "copydrawable";
	public final static String MODEL_DIR_NAME = "adsmodel";
	
	// 关闭、返回按钮
	public final static String CLOSE_ICON_FILE = "close.png";
	public final static String BACK_ICON_FILE = "back.png";
}
