/*
 * Single sink to which plugins report results. Each result arrives as a Hashtable whose "code"
 * entry holds one of these int constants as a string. For example, a rewarded video yields code
 * "3", AD_EVENT_PLAYED_VIDEO, and a close yields "0".
 */
package com.qualetro.sdkInterface;

import java.util.Hashtable;

public interface InterfaceCallbackDelegate {
	/**
	 * Pay results use 1, 0 and -1, the same values as PAY_SUCCESS, PAY_CANCEL and PAY_FAILED in
	 * InterfaceIAP.
	 */
	public static final int PAY_EVENT_SUCCESS = 1;
	public static final int PAY_EVENT_CANCEL = 0;
	public static final int PAY_EVENT_FAILED = -1;
	void onPayCallback(Hashtable<String, String> info);

	public static final int AD_EVENT_CLOSED = 0;
	public static final int AD_EVENT_SHOWED = 1;
	public static final int AD_EVENT_CLICKED = 2;
	public static final int AD_EVENT_PLAYED_VIDEO = 3;
	void onAdCallback(Hashtable<String, String> info);

	void onShareCallback(Hashtable<String, String> info);
	void onLoginCallback(Hashtable<String, String> info);
	void onExitFinished();
	void onExitAbort();
	public static final int SHARE_EVENT_SUCCESS = 1;
	public static final int SHARE_EVENT_CANCEL = 0;
}
