/*
 * Runs the ad request cycle behind the InterfaceAds contract. configDeveloperInfo reads the host,
 * platform and weights and creates a main-looper Handler, so it must run after
 * setApplicationContext and before showAds. showAds posts message 2, which POSTs an
 * AdPopupRequest, parses the reply into AdPopupParams and builds an AdsAdapter. When that adapter
 * is ready, message 1 fires the show notify URLs. Message 0 comes from the adapter on a click; it
 * fires the click notify URLs and reports code 0 to the delegate.
 */
package com.qualetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;

import java.util.Hashtable;

public class ApiAds  implements InterfaceAds{
		
	
	public static final int AD_TYPE_SPLASH = 0;//开屏类型广告
	public static final int AD_TYPE_INTERSTITIAL = 1;

	public String host;
	
	private AdPopupParams popupParams;
	
	int nProb;
	
	int nSplashProb;
    
	
	private static ApiAds instanceSplash = null;//开屏广告实例
	private static ApiAds instance = null;//插屏实例
	
	Activity activity;
	boolean isReady=false;
	//接收信息的Handler
	private Handler handler=null;
	private AdsAdapter adsAdapter=null;
	
	String adPlatform;
	
	/**
	 * Set by getInstanceByType and sent as ad_type in the request. It also picks which weight
	 * getProbPower returns.
	 */
	int adType=0;
		
	InterfaceCallbackDelegate adDelegate;
	
	
	/**
	 * Creates one instance per ad type on first use. Any type other than AD_TYPE_SPLASH maps to
	 * the interstitial instance.
	 */
	public static ApiAds getInstanceByType(int type){
		ApiAds instance = null;
		if(type == AD_TYPE_SPLASH){
			if(instanceSplash==null){
				instanceSplash = new ApiAds();
				instanceSplash.adType=AD_TYPE_SPLASH;
			}
			instance =instanceSplash;
		}else{
			if(ApiAds.instance==null){
				ApiAds.instance = new ApiAds();
				ApiAds.instance.adType=AD_TYPE_INTERSTITIAL;
			}
			instance = ApiAds.instance;
		}
		return instance;		
	}
		
	private void  createHandler() {
	// Bound to the activity's main looper, so every message below is handled on the UI thread,
	// whichever thread posts it.
	handler = new Handler(activity.getMainLooper()){   

        @Override   
        public void handleMessage(Message msg) {   
        	if(msg.what==1){
        		Log.i("Http", "on show image, send url request");
        		// Uses popupParams from the most recent parsed response, so messages 0 and 1
        		// assume it is already set.
        		AdPopupParams aParams= popupParams;				    				    				
        		
        		if(aParams.getShowNotifyUrls()!=null){
        			for(int i=0;i<aParams.getShowNotifyUrls().size();i++){
        				String url = aParams.getShowNotifyUrls().get(i);
        				HttpRequest request = new HttpRequest(url);
        				request.setMethod("GET");
        				request.requestHttp(new HttpListener() {
        					public void onResult(String result) {
        						Log.i("AdPopup", "send request result:" + result);
        					}
        				});
        			}
        		}
        	}
        	else if(msg.what==0){
        		Log.i("Http", "on click image, send url request");
        		AdPopupParams aParams= popupParams;				    				    				
        		
        		if(aParams.getClickNotifyUrls()!=null){
        			for(int i=0;i<aParams.getClickNotifyUrls().size();i++){
        				String clickUrl = aParams.getClickNotifyUrls().get(i);
        				HttpRequest request = new HttpRequest(clickUrl);
        				request.setMethod("GET");
        				request.requestHttp(new HttpListener() {
        					public void onResult(String result) {
        						Log.i("AdPopup", "send request result:" + result);
        					}
        				});
        			}
        		}
        		
        		// Code 0 in the result table reports a click to the delegate, which must be set
        		// through setAdsDelegate before the first click.
        		Hashtable<String, String> result = new Hashtable<String, String>();
        		result.put("code", String.valueOf(0));
        		adDelegate.onAdCallback(result);        		
        	}else if(msg.what==2){
        		try {
        			// The request body is rebuilt each time with this instance's platform and
        			// type. host is the endpoint read in configDeveloperInfo.
        			AdPopupRequest aRequest =  new AdPopupRequest();
        			aRequest.setAdPlatform(adPlatform);
        			aRequest.setAdType(adType);
					HttpRequest request = new HttpRequest(host, aRequest.toJsonString());
					request.setMethod("POST");
					Log.i("con","requsstart");
					request.requestHttp(new HttpListener() {
						public void onResult(String result) {
			            	//Json解析
			            	try{

			            		popupParams = JSON.parseObject(result, AdPopupParams.class);
			            		Log.i("con","getresult");
			            		adsAdapter=new AdsAdapter(activity,popupParams.getPageUrl(),popupParams.getDownloadUrl(),popupParams.getImageUrl(),popupParams.getHtmlCode(),popupParams.getIconUrl(),popupParams.getContentType(),popupParams.getAction(),adType);
			            		// The adapter gets this same handler, so message 0 from its touch
			            		// listener lands in the click branch above.
			            		adsAdapter.setClickHandler(handler);
			            		System.out.println("appclass:"+ result);
			            		adsAdapter.urljudge();           //判断url是否存在
			            		if(adsAdapter.isReadyForShow()){
			            			adsAdapter.adsPreload();
			            			adsAdapter.sceneFit();
			            			adsAdapter.Init();           //广告初始化	
			            			if(adType==AD_TYPE_SPLASH){
			            				Log.i("APIADS", "API开屏 平台："+popupParams.getAd_platform());
			            			}else{
			            				Log.i("APIADS", "API插屏 平台："+popupParams.getAd_platform());
			            			}
			            			// Message 1 is queued only when urljudge found the needed
			            			// asset. It is sent regardless of when the image downloads
			            			// finish.
			            			Message msg = new Message();
			                		msg.what = 1;
			            			
			            			handler.sendMessage(msg);
			            		}
			            	}catch(Exception e){
			            		// Parse and adapter errors are only printed, so a bad response
			            		// yields no ad and no callback.
			            		e.printStackTrace();
			            	}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}        
        	
        }   
    }; 
	}

	private void showAD() {
		Message msg=new Message();
		msg.what=2;
		handler.sendMessage(msg);
    }
        
	public void setApplicationContext(Context context){
		this.activity = (Activity) context;
	}
	
	public void configDeveloperInfo(Hashtable<String, String> devInfo){
		host = devInfo.get("ApiHost");
		adPlatform = devInfo.get("ApiAdPlatform");
		// A missing weight defaults to 0. A non-numeric value throws NumberFormatException out of
		// this method before the handler is created.
		if(devInfo.get("ApiProb")!=null){		
			nProb = Integer.parseInt(devInfo.get("ApiProb"));
		}else{
			nProb = 0;
		}
		if(devInfo.get("ApiSplashProb")!=null){		
			nSplashProb = Integer.parseInt(devInfo.get("ApiSplashProb"));
		}else{
			nSplashProb = 0;
		}
		createHandler();
        isReady = true;
	}
		
	public void showAds(Hashtable<String, String> adsInfo, int pos){
		//从服务器得到广告数据
		showAD();
	}
	public void hideAds(Hashtable<String, String> adsInfo){
		
	}
	public void queryPoints(){}
	public void spendPoints(int value){}
	public void setDebugMode(boolean debug){}
	public String getSDKVersion(){return null;}
	public String getPluginVersion(){return null;}
	public String getName(){return null;}
	/**
	 * Returns the weight for this instance's type: ApiProb for interstitials, ApiSplashProb for
	 * splash.
	 */
	public int getProbPower(){
		if(adType == AD_TYPE_INTERSTITIAL){
			return nProb;
		}else{
			return nSplashProb;
		}
	}
	public boolean isReady(){return isReady;}
	public void setAdsDelegate(InterfaceCallbackDelegate delegate){
		adDelegate = delegate;
	}

}
