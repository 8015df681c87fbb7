/*
 * Adapts the EgamePay SDK to the InterfaceIAP and InterfaceAppDelegate contracts through one
 * shared instance. The host sets the Activity first; configDeveloperInfo then initializes EgamePay
 * and marks the adapter ready. payForProduct turns a payCode into EgamePay parameters and starts a
 * payment, and the listener turns each outcome into a Hashtable whose "code" is "1" for success,
 * "-1" for failure or "0" for cancel, which onPayResult passes to the delegate from
 * setPayDelegate.
 */
package com.qualetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.qualetro.sdkInterface.InterfaceAppDelegate;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.qualetro.sdkInterface.InterfaceIAP;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class TelecomSDK  implements InterfaceIAP,InterfaceAppDelegate {
	private static TelecomSDK instance = null;
	String TAG="TelecomSDK";
	String gdtAppId;
	String gdtPositionId;
	String 	posId;
	int nProb;
	String payCode;
	boolean bIsReady;
	
	
	public static TelecomSDK getInstance() {
		if (instance == null) {
			instance = new TelecomSDK();
		}
		return instance;
	}
	
	@Override
	public void setApplicationContext(Context context) {
		activity = (Activity) context;

	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		Log.i(TAG, "sInitStatus :"+EgamePay.sInitStatus);
		
		// Needs the Activity from setApplicationContext; isReady becomes true once init returns,
		// and sInitStatus is only logged.
		EgamePay.init(activity);
		isReady = true;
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

    /**
     * The result is not returned; it arrives later through one of the listener callbacks below.
     */
    public void pay(HashMap<String, String>  payParams){
    	
    	//是否调用了init()并初始化成功
		Log.i(TAG, "sInitStatus : "+EgamePay.sInitStatus);
		//进入支付流程
		EgamePay.pay(activity, payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				Log.i(TAG,"pay success");
				Hashtable<String, String> payResult=new Hashtable<String, String>();
				payResult.put("code", "1");
				onPayResult(payResult);
				
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Log.i(TAG,"pay failed");
				Log.i(TAG, "道具"+params.get("toolsAlias")+"支付失败 错误代码:"+errorInt);
				// Only error -207 also shows a long toast; every failure reports code "-1".
				if(errorInt == -207){
					Toast.makeText(activity, "计费短信发送失败，请检查手机和卡", Toast.LENGTH_LONG).show();
				}
				Hashtable<String, String> payResult=new Hashtable<String, String>();
				payResult.put("code", "-1");
				onPayResult(payResult);
				
			}
			
			@Override
			public void payCancel(Map<String, String> params) {
				Log.i(TAG,"pay cancel");
				Hashtable<String, String> payResult=new Hashtable<String, String>();
				payResult.put("code", "0");
				onPayResult(payResult);
			}
		});
	}

    
    public void onPayCallback(int result)
    {
        switch (result)
        {
            case  0:
            	
                break;
            default:
            	
                break;
        }
    }

	@Override
	public void payForProduct(Hashtable<String, String> cpInfo) {
		// Only payCode is read from cpInfo; it becomes toolsAlias, and priority is fixed to "sms".
		payCode=cpInfo.get("payCode");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toolsAlias", payCode);  //道具别名
		params.put("priority", "sms");
		pay(params);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	Activity activity;
	boolean isReady=false;

	@Override
	public void exit() {
		// The Activity is finished and the process killed only when EgamePay calls the listener's
		// exit; on cancel the app keeps running.
		EgamePay.exit(activity,new EgameExitListener() {   
		    @Override
		    public void exit() {
		        activity.finish();  
		        android.os.Process.killProcess(android.os.Process.myPid()); 
		    }
		    @Override
		    public void cancel() {
		    };
		});
	}

	@Override
	public void moreGame() {
		EgamePay.moreGame(activity);
	}

	@Override
	public boolean isReady() {
		return isReady;
	}

	@Override
	public void onPayResult(Hashtable<String, String> result) {
		Log.i(TAG, result.toString());
		// payDelegate must be set before any payment result arrives, or this throws
		// NullPointerException.
		payDelegate.onPayCallback(result);
		
	}
	InterfaceCallbackDelegate payDelegate;
	@Override
	public void setPayDelegate(InterfaceCallbackDelegate payDelegate) {
		this.payDelegate =payDelegate;
	}
}
