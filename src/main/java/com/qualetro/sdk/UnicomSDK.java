/*
 * Wraps the dcLoader Utils payment library behind InterfaceIAP and InterfaceAppDelegate, using one
 * shared instance. configDeveloperInfo initializes the library with offLineListener and records
 * whether payment is enabled. payForProduct forwards the payCode to the library on the UI thread,
 * and the listener maps the library's result to a "code" of "1", "-1" or "0" for onPayResult to
 * pass to the delegate. onResume and onPause are forwarded to the library with the stored
 * Activity.
 */
package com.qualetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qualetro.sdkInterface.InterfaceAppDelegate;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.qualetro.sdkInterface.InterfaceIAP;
import com.unicom.dcLoader.Utils;

import java.util.Hashtable;

public class UnicomSDK implements InterfaceIAP, InterfaceAppDelegate {

	private static UnicomSDK instance = null;
	String TAG = "UnicomSDK";
	int nProb;

	public static UnicomSDK getInstance() {
		if (instance == null) {
			instance = new UnicomSDK();
		}
		return instance;
	}

	@Override
	public void setApplicationContext(Context context) {
		activity = (Activity) context;
	}
    boolean bIsReady;
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		Log.i(TAG," is enable :"+devInfo.get("UnicomPayEnable"));
		
		// Readiness is true only when UnicomPayEnable is exactly "1"; a missing key or any other
		// value gives false, yet the library is still initialized.
		bIsReady = "1".equals(devInfo.get("UnicomPayEnable"));
		// offLineListener is an instance field initialized at construction, so it is already set
		// when this runs.
		Utils.getInstances().initPayContext(activity,offLineListener);

	}

	@Override
	public void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode");
	}

	@Override
	public String getSDKVersion() {
		Log.i(TAG, "getSDKVersion");
		return null;
	}

	@Override
	public String getPluginVersion() {
		Log.i(TAG, "getPluginVersion");
		return null;
	}

	Activity activity;
	boolean isReady = false;

	@Override
	public void exit() {
		// Finishes the Activity and then ends the VM with status 0, so no code after exit() runs.
		activity.finish();
		System.exit(0);
	}

	@Override
	public void moreGame() {
		
	}

	@Override
	public boolean isReady() {
		return bIsReady;
	}

	@Override
	public void onPayResult(Hashtable<String, String> result) {
		Log.i(TAG, result.toString());
		payDelegate.onPayCallback(result);

	}

	InterfaceCallbackDelegate payDelegate;

	@Override
	public void setPayDelegate(InterfaceCallbackDelegate payDelegate) {
		this.payDelegate = payDelegate;
	}

	@Override
	public void payForProduct(Hashtable<String, String> cpInfo) {
		pay(cpInfo);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {
		Utils.getInstances().onResume(activity);

	}

	@Override
	public void onPause() {
		Utils.getInstances().onPause(activity);

	}

	@Override
	public void onStop() {

	}

	private void pay(Hashtable<String, String> payParams) {
		Log.i(TAG, "pay : "+payParams.get("payCode"));
		String paycode = payParams.get("payCode");
		payOffLine(paycode);
	}

	private void payOffLine(final String code) {
		// Posted through runOnUiThread; from the UI thread it runs at once, and from any other
		// thread payForProduct returns before the payment starts.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.getInstances().pay(activity, code, offLineListener);
			}
		});
		
	}

	// 支付结果：1 成功，2 失败，3 取消
	private Utils.UnipayPayResultListener offLineListener = new Utils.UnipayPayResultListener() {
		
		@Override
		public void PayResult(String param, int result, int viewFlag, String msg) {
			Hashtable<String, String> payResult = new Hashtable<String, String>();
			switch (result) {
			case 1:
				showPayResultOffLine("支付成功");
				payResult.put("code", "1");
				break;
			case 2:
				showPayResultOffLine("支付失败");
				payResult.put("code", "-1");
				break;
			case 3:
				showPayResultOffLine("支付取消");
				payResult.put("code", "0");
				break;
			// Any unrecognized result is reported as a failure with code "-1".
			default:
				showPayResultOffLine("支付结果未知");
				payResult.put("code", "-1");
				break;
			}
			// payDelegate must already be set, or onPayResult throws NullPointerException.
			onPayResult(payResult);

		}
	};

	private static void showPayResultOffLine(String info) {
		Log.i("UnicomSDK", info);
	}

}
