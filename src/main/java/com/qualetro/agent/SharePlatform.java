/*
 * Integer codes for the share platforms accepted by shareTo.
 */
package com.qualetro.agent;

class SharePlatform{
	public static int QQ = 0;
	public static int Qzone = 1;
	public static int WEIXIN = 2;
}
