/*
 * Connects a Cocos2d-x JavaScript game to native Android plugins for ads, carrier payment, social
 * sharing and lifecycle hooks. A caller supplies config through updateConfig, then init(context)
 * builds the delegate, ad, pay, share and user plugin lists from that config and the detected
 * carrier. Each ad and pay plugin is handed this object as its delegate. showAds picks an ad
 * plugin by weighted random choice among ready ones, pay routes a product through a carrier SMS
 * plugin, and shareTo goes to WeChat or QQ. Plugin results come back through the callback methods,
 * which turn them into JSON and evaluate a script on the GL thread.
 */
package com.qualetro.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dataeye.DCAgent;
import com.qualetro.sdk.ApiAds;
import com.qualetro.sdk.MobileBaseSDK;
import com.qualetro.sdk.ProviderEnum;
import com.qualetro.sdk.SystemUtils;
import com.qualetro.sdk.TelecomSDK;
import com.qualetro.sdk.UnicomSDK;
import com.qualetro.sdk.baidu.BaiduAds;
import com.qualetro.sdk.baidu.BaiduSplashAds;
import com.qualetro.sdk.gdt.GDTAds;
import com.qualetro.sdk.mi.MIAds;
import com.qualetro.sdk.mi.MISplashAds;
import com.qualetro.sdk.sunteng.SuntengAds;
import com.qualetro.sdk.uniplay.UniplayVideoAds;
import com.qualetro.sdk.yomob.YomobAds;
import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceAppDelegate;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.qualetro.sdkInterface.InterfaceIAP;
import com.qualetro.sdkInterface.InterfaceUser;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PluginAgent implements InterfaceCallbackDelegate{
	private static PluginAgent instance = null;
	/**
	 * Lazily creates the shared instance on first call; the QQ share listener routes its results
	 * back through this same instance.
	 */
	public static PluginAgent getInstance(){
		if(instance == null){
			instance = new PluginAgent();
		}
		return instance;
	}
	/**
	 * Also passed to DCAgent and to each ad plugin during init; when true, loadGameConfig writes
	 * built-in API ad settings into the config.
	 */
	static boolean isDebug = false;//是否进入调试模式
	
	
	//----------------------------数据结构定义------------------------
	static List<AdsProb> adsProb;
	/**
	 * Each AdsProb list holds cumulative weight bounds for one ad kind, in plugin registration
	 * order, so the last bound equals that kind's total.
	 */
	static List<AdsProb> videoAdsProb;
	static List<AdsProb> splashAdsProb;
	/**
	 * Running weight sums per ad kind; getAd reduces its random number modulo one of these, so a
	 * total of 0 means no ad of that kind can be picked.
	 */
	private static int totalProb = 0;
	private static int totalVideoProb = 0;
	private static int totalSplashProb = 0;
	static List<InterfaceAds> ads;
	static List<InterfaceAds> videoAds;
	static List<InterfaceAds> splashAds;
	static List<InterfaceIAP> iaps;
	static List<InterfaceAppDelegate> appDelegates;
	static List<InterfaceUser> userPlugins;
	/**
	 * Merged config read by init; most plugin flags such as MIEnable must equal exactly "1" to
	 * enable that plugin.
	 */
	Hashtable<String,String> gameConfig;
	/**
	 * Filled by loadPayInfo and handed to each pay plugin's configDeveloperInfo.
	 */
	Hashtable<String,String> paySdkInfo;
	//----------------------------------------------------------------
	
	int payStatus = PayStatus.NOT_IN_PAY;
	
	/* 微信分享实例*/
	public IWXAPI wxApi;
	/* QQ分享实例*/
	private Tencent qqApi;
	
	/**
	 * Cast to Activity and to Cocos2dxActivity in several methods, so init must receive a
	 * Cocos2dxActivity.
	 */
	Context context;
	String TAG = "PluginAgent";
	
	
	/**
	 * Ensures the config map exists and holds any debug defaults, then copies each caller entry
	 * over it, so caller values win over the debug defaults. Call this before init, because
	 * initShare and initAdsPlugin read gameConfig.
	 */
	public void updateConfig(Hashtable<String,String> gameConfig)
	{
		loadGameConfig();
		Object[] keyset = gameConfig.keySet().toArray();
		for(int i=0;i < keyset.length;i++)
		{
			String key= keyset[i].toString();
			Object value = gameConfig.get(key);
			if(this.gameConfig.containsKey(key))
			{
				this.gameConfig.remove(key);
			}
			// Hashtable holds no null values, so toString on a fetched value is not reached with
			// null here.
			this.gameConfig.put(key, value.toString());
		}
		Log.i(TAG, "AllAdsProb and Enable"+this.gameConfig.toString());
	}

	public Hashtable<String,String> getGameConfig()
	{
		return gameConfig;
	}

	/**
	 * Stores the context first because every init step below uses it; pay info is loaded inside
	 * initPayPlugin before pay plugins are configured.
	 */
	public void init(Context context){
		this.context = context;
		//加载应用运行中的代理插件
		initAppDelegate();
		
		//加载广告插件
		initAdsPlugin();
		
		//加载支付插件
		initPayPlugin();
		
		//加载分享插件
		initShare();
		
		//加载用户插件
		initUserPlugin();
		
		DCAgent.setDebugMode(isDebug);
		// Set last, so showAds does nothing until every plugin list has been built.
		isInitFinished = true;
	}
	
	public void initUserPlugin(){
		userPlugins = new ArrayList<InterfaceUser>();
		
	}

	public void initShare() {
		// Share keys from config replace the Constants defaults only when present; otherwise the
		// existing Constants values are used for both APIs.
		if(gameConfig.get("wxShareKey")!=null)
		{
			Constants.SHARE_APP_ID = gameConfig.get("wxShareKey");
		}
		if(gameConfig.get("qqShareKey")!=null){
			Constants.APP_SHARE_SCRECT = gameConfig.get("qqShareKey");
		}
		//init weixin api
		wxApi = WXAPIFactory.createWXAPI((Activity)context, Constants.SHARE_APP_ID, true);
		// Registers the WeChat app id so later sendReq calls in shareToWX are accepted under that
		// id.
		wxApi.registerApp(Constants.SHARE_APP_ID);
		//init qq api
		qqApi = Tencent.createInstance(Constants.APP_SHARE_SCRECT,(Activity)context);
	}
	
	private void initAppDelegate(){
		appDelegates = new ArrayList<InterfaceAppDelegate>();
		
		// Exactly one carrier SDK is added: telecom, mobile, or the Unicom SDK for any other
		// provider value, including unrecognised ones.
		int provider = SystemUtils.getInstance().getProviders();
		if(provider == ProviderEnum.CHINA_TELECOM){
			InterfaceAppDelegate telecom = TelecomSDK.getInstance();
			appDelegates.add(telecom);
		}
		else if(provider == ProviderEnum.CHINA_MOBILE){
			InterfaceAppDelegate mobilebase = MobileBaseSDK.getInstance();
			appDelegates.add(mobilebase);
		}
		else{
			InterfaceAppDelegate unicom = UnicomSDK.getInstance();
			appDelegates.add(unicom);
		}
		// The Yomob instance is added after the carrier SDK, so exit and moreGame, which use the
		// first non-null delegate, reach the carrier SDK.
		InterfaceAppDelegate yomob = YomobAds.getInstance();
		appDelegates.add(yomob);
	}
	
	private void initAdsPlugin(){
		
		adsProb = new ArrayList<AdsProb>();
		videoAdsProb = new ArrayList<AdsProb>();
		splashAdsProb = new ArrayList<AdsProb>();
		// Totals are zeroed together with the new lists so a repeated init rebuilds the cumulative
		// bounds from scratch instead of adding to old sums.
		totalProb = 0;
		totalVideoProb = 0;
		totalSplashProb = 0;
		
		ads = new ArrayList<InterfaceAds>();
		videoAds = new ArrayList<InterfaceAds>();
		splashAds = new ArrayList<InterfaceAds>();
		
		/*************************/
		/**
		 * 多应用平台插件
		 * */
		if(gameConfig.get("ApiAdsEnable")!=null && !gameConfig.get("ApiAdsEnable").equals("0")){
			// Unlike the other flags, ApiAdsEnable enables API ads for any present value other
			// than "0"; the debug config sets it to "1".
			InterfaceAds nativeSplashAd = ApiAds.getInstanceByType(ApiAds.AD_TYPE_SPLASH);
			splashAds.add(nativeSplashAd);
			
			InterfaceAds nativeAd = ApiAds.getInstanceByType(ApiAds.AD_TYPE_INTERSTITIAL);
			ads.add(nativeAd);
		}
		
		/*************************/
		/**
		 * 联想插屏广告插件
		 * */
		if(gameConfig.get("LenovoAdEnable") != null){
			if(gameConfig.get("LenovoAdEnable").equals("1")){
			}
		}
		
		/*************************/
		/**
		 * 小米插屏广告插件
		 * */
		if(gameConfig.get("MIEnable") != null){
			// The MI flag registers one plugin for interstitials and a second for splash ads; the
			// Baidu flag below does the same.
			if(gameConfig.get("MIEnable").equals("1")){
				InterfaceAds xiaomiAd = MIAds.getInstance();
				InterfaceAds xiaomiSplashAd = MISplashAds.getInstance();
				ads.add(xiaomiAd);
				splashAds.add(xiaomiSplashAd);
			}
		}
		
		/*************************/
		/**
		 * Sunteng插屏广告插件	 
		 * */
		if(gameConfig.get("SuntengEnable")!=null){
			if(gameConfig.get("SuntengEnable").equals("1")){
				InterfaceAds sunteng = SuntengAds.getInstance();
				ads.add(sunteng);
			}
		}
		
		/*************************/
		/**
		 * 魅族插屏广告插件	 
		 * */
		if(gameConfig.get("MeizuEnable")!=null){
			if(gameConfig.get("MeizuEnable").equals("1")){
			}
		}
		
		/*************************/
		/**
		 * 广点通插屏广告插件	 
		 * */
		if(gameConfig.get("GdtEnable")!=null){
			if(gameConfig.get("GdtEnable").equals("1")){
				InterfaceAds gdtAd = GDTAds.getInstance();
				ads.add(gdtAd);
			}
		}
		
		/*************************/
		/**
		 * Baidu广告插件	 
		 * */
		if(gameConfig.get("BaiduEnable")!=null){
			if(gameConfig.get("BaiduEnable").equals("1")){
				InterfaceAds baiduAd = BaiduAds.getInstance();
				InterfaceAds baiduSplashAd = BaiduSplashAds.getInstance();
				ads.add(baiduAd);
				splashAds.add(baiduSplashAd);
			}
		}
		/*************************/
		/**
		 * Gionee广告插件	 
		 * */
		if(gameConfig.get("GioneeEnable")!=null){
			if(gameConfig.get("GioneeEnable").equals("1")){
			}
		}
		/*************************/
		/**
		 * Huawei广告插件	 
		 * */
		if(gameConfig.get("HuaweiEnable")!=null){
			if(gameConfig.get("HuaweiEnable").equals("1")){
			}
		}
		/*************************/
		/**
		 * 易幕视频广告
		 * */
		if(gameConfig.get("YomobEnable")!=null){
			if(gameConfig.get("YomobEnable").equals("1")){
				// The same YomobAds instance is also an app delegate, so it receives lifecycle
				// calls as well as video requests.
				InterfaceAds yomobAds = YomobAds.getInstance();
				videoAds.add(yomobAds);
			}
		}
		if(gameConfig.get("UniplayVideoEnable")!=null){
			if(gameConfig.get("UniplayVideoEnable").equals("1")){
				InterfaceAds uniplayVideoAds = UniplayVideoAds.getInstance();
				videoAds.add(uniplayVideoAds);
			}
		}
		
		/*************************/
		/**
		 * 将功能(视频、插屏)插入到不同插件中
		 * */
		//ads
		for (int i = 0; i < ads.size(); i++) {
			// Each plugin gets debug mode, context, config and this delegate before its weight is
			// read, and list order fixes the order of the cumulative bounds.
			InterfaceAds adPlugin = ads.get(i);
			adPlugin.setDebugMode(isDebug);
			adPlugin.setApplicationContext(context);
			adPlugin.configDeveloperInfo(gameConfig);
			adPlugin.setAdsDelegate(this);
			
			updateAdsProb(AdType.INTERSTITIAL, adPlugin.getProbPower(), adPlugin);
		}
		
		//videoAds
		for (int i = 0; i < videoAds.size(); i++) {
			InterfaceAds adPlugin = videoAds.get(i);
			adPlugin.setDebugMode(isDebug);
			adPlugin.setApplicationContext(context);
			adPlugin.configDeveloperInfo(gameConfig);
			adPlugin.setAdsDelegate(this);
			
			updateAdsProb(AdType.VIDEO, adPlugin.getProbPower(), adPlugin);
		}
		
		for (int i = 0; i < splashAds.size(); i++) {
			InterfaceAds adPlugin = splashAds.get(i);
			adPlugin.setDebugMode(isDebug);
			adPlugin.setApplicationContext(context);
			adPlugin.configDeveloperInfo(gameConfig);
			adPlugin.setAdsDelegate(this);
			
			updateAdsProb(AdType.SPLASH, adPlugin.getProbPower(), adPlugin);
		}
	}
	
	/**
	 * 更新广告的播出概率
	 * adsProb 每个广告插件的注册权重
	 * totalProb 所有广告插件的注册权重总和
	 * 
	 * **/
	
	private void updateAdsProb(int type, int prob,InterfaceAds adPlugin){
		// Appends the new running total, not the raw weight; for example interstitial weights 20,
		// 30 and 50 give bounds 20, 50 and 100 with totalProb 100. An unknown type changes
		// nothing.
		if(type == AdType.VIDEO){
			totalVideoProb = totalVideoProb + prob;
			AdsProb videoAp = new AdsProb(adPlugin,totalVideoProb);
			videoAdsProb.add(videoAp);
		}else if(type == AdType.INTERSTITIAL){
			totalProb = totalProb + prob;
			AdsProb ap = new AdsProb(adPlugin,totalProb);
			adsProb.add(ap);
		}else if(type == AdType.SPLASH){
			totalSplashProb = totalSplashProb + prob;
			AdsProb ap = new AdsProb(adPlugin,totalSplashProb);
			splashAdsProb.add(ap);
		}
	}
	
	/**
	 * Pairs a plugin with the cumulative upper bound of its weight range; a plugin owns the
	 * numbers from the previous bound up to, but not including, its own.
	 */
	class AdsProb{
		InterfaceAds ads;
		int prob;
		
		AdsProb(InterfaceAds ads,int prob){
			this.ads = ads;
			this.prob = prob;
		}
	}
	
	//LoadConfig
	private void loadGameConfig(){
		// Creates the map only once, so entries merged by earlier updateConfig calls are kept.
		if(gameConfig == null){
			gameConfig = new Hashtable<String,String>();
		}
		
		// Outside debug mode no defaults are written and the config holds only what callers
		// supplied.
		if(!isDebug){
			Log.i(TAG, "not in debug mode");
		}
		else{
			gameConfig.put("ApiHost", "http://203.0.113.9:8990/requestAd");
			gameConfig.put("ApiAdPlatform", "all");
			gameConfig.put("ApiProb", "100");
			gameConfig.put("ApiSplashProb", "100");
			gameConfig.put("ApiAdsEnable", "1");
			
		}
		

	}
	
	private void loadPayInfo(){
		// Replaced with a new map on each call, so values are fixed and not merged with earlier
		// ones.
		paySdkInfo = new Hashtable<String,String>();
		paySdkInfo.put("ZY_MAI_MSA", "YOUR_ZY_MAI_MSA");
		paySdkInfo.put("ZY_MAI_CHANNELID", "YOUR_ZY_MAI_CHANNELID");
		paySdkInfo.put("UnicomPayEnable", "1");
	}
	
	/**
	 * 随机选择广告
	 * result:需要展示的广告插件
	 * r: 随机数
	 * adsProb: 广告插件注册权重集合
	 * 
	 * **/
	private static InterfaceAds getAd(int type){
		InterfaceAds result = null;
		// Math.random is in [0,1), so r ranges from 1 up to 10000001, which fits in an int for the
		// cast below.
		long r = Math.round(Math.random() * 10000000) + 1;
		String TAG = "PluginAgent_AD";
		int totalProb = 1;
		List<AdsProb> iads = null;
		if(type == AdType.VIDEO){
			Log.i(TAG, "PluginAgent.videoAdsProb.size() : " + videoAdsProb.size());
			Log.i(TAG, "PluginAgent.totalVideoProb : " + totalVideoProb);
			totalProb = totalVideoProb;
			iads = videoAdsProb;
		}else if(type == AdType.INTERSTITIAL){
			Log.i(TAG, "PluginAgent.adsProb.size() : " + adsProb.size());
			Log.i(TAG, "PluginAgent.totalProb : " + PluginAgent.totalProb);
			totalProb = PluginAgent.totalProb;
			iads = adsProb;
		}else if(type == AdType.SPLASH){
			Log.i(TAG, "PluginAgent.splashAdsProb.size() : " + splashAdsProb.size());
			Log.i(TAG, "PluginAgent.totalSplashProb : " + totalSplashProb);
			totalProb = totalSplashProb;
			iads = splashAdsProb;
		}else{
			return result;
		}
		// Returns null when the type has no registered plugin or all weights sum to 0, which also
		// keeps the modulo below from dividing by zero.
		if(iads==null || totalProb==0){
			return result;
		}
		
		// Maps r into [0, totalProb); with bounds 20, 50, 100 and r = 1234545, rand is 45, so the
		// first bound above it, 50, selects the second plugin.
		int rand  = (int)r % totalProb;
		Log.i(TAG, "show ad rand : " + rand + " " + r);
		
		for (int i = 0; i < iads.size(); i++) {
			AdsProb ap = iads.get(i);
			Log.i(TAG, "ap.prob : " + ap.prob);
			
			// Plugins that are not ready are skipped, and each ready plugin is remembered, so if
			// no ready plugin's bound exceeds rand the last ready one seen is returned; null only
			// when none is ready.
			if(ap.ads.isReady()){
				result = ap.ads;
				if(ap.prob > rand){
					result = ap.ads;
					Log.d(TAG, "ad is ready for show : " + ap.ads.getName());
					return result;
				}
			}else{
				Log.i(TAG, "ad is not ready. " + ap.ads.getName() + " has passed");
			}
		}
		
		return result;	
	}
	
	private boolean isInitFinished = false;
	
	/**
	 * 显示广告
	 * @param: type(int)开屏(0)插屏(1)视频(2)
	 * */
	public void showAds(int type,int pos){
		
		// Before init completes this call is silently ignored; an unknown type or no ready plugin
		// only logs an error.
		if(isInitFinished){
			InterfaceAds ad = getAd(type);
			if(ad != null){
				ad.showAds(gameConfig,pos);
			}else{
				Log.e(TAG, "showAds : ad not found!!");
			}
		}
	}
	
	
	
	//hook system func
	public void onStart(){
		// Forwards each lifecycle event to every delegate in list order; appDelegates is created
		// in init, so these hooks must not be called before it.
		for (int i = 0; i < appDelegates.size(); i++) {
			appDelegates.get(i).onStart();
		}
	}

	public void onStop(){
		for (int i = 0; i < appDelegates.size(); i++) {
			appDelegates.get(i).onStop();
		}
	}
	public void onPause(){
		for (int i = 0; i < appDelegates.size(); i++) {
			appDelegates.get(i).onPause();
		}
	}
	public void onResume(){
		for (int i = 0; i < appDelegates.size(); i++) {
			appDelegates.get(i).onResume();
		}
	}
	public void onDestroy (){
		for (int i = 0; i < appDelegates.size(); i++) {
			appDelegates.get(i).onDestroy();
		}
	}
	
	/*****************************/
	/****     share module     ***/	  	
	/**
	 * 分享
	 * platform 分享平台
	 * url 分享的链接地址
	 * **/
	public void shareTo(int platform,String title,String message,String url){
		// Any other platform value, including Qzone, is ignored without a callback.
		if(platform == SharePlatform.QQ){
			sharetoQQ(title, message, url);
		}else if(platform == SharePlatform.WEIXIN){
			shareToWX(title, message, url);
		}
	}
	
	public void shareToWX(String title,String message,String url){
		Log.i(TAG, "微信分享");
		WXWebpageObject webobj = new WXWebpageObject();
		webobj.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webobj);
		// The WeChat message title comes from the application name, while the message text is used
		// as its description.
		msg.title = SystemUtils.getInstance().getApplicationName();
		msg.description = message;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The timeline scene posts the webpage link to the user's WeChat timeline rather than to a
		// single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	
	public void sharetoQQ(String title,String message,String url){
		Bundle b = new Bundle();
		// req_type 1 with targetUrl, title and summary describes a link share in the Tencent QQ
		// share bundle.
		b.putLong("req_type", 1);
		b.putString("title", title);
		b.putString("targetUrl", url);
		b.putString("summary", message);
		b.putString("appName", SystemUtils.getInstance().getApplicationName());
		// With no QQ instance the share is dropped and no share callback is sent.
		if(qqApi!=null){
			Log.i(TAG, "QQ分享");
			qqApi.shareToQQ((Activity)context, b, qqShareListener);
		}
		
	}
	
	/**
	 * Each outcome shows a toast on the UI thread and then reports to the script side; cancel and
	 * error both send code "0", and only a completed share sends "1".
	 */
	IUiListener qqShareListener = new IUiListener() {
		public void onCancel() {
			((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Toast.makeText(context, "分享取消了", Toast.LENGTH_SHORT).show();
                }
            });
			Hashtable<String,String> result = new Hashtable<String,String>();
			result.put("code", "0");
			PluginAgent.getInstance().onShareCallback(result);
		}
		public void onError(UiError e) {
			((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Toast.makeText(context, "分享出错了", Toast.LENGTH_SHORT).show();
                }
            });
			Hashtable<String,String> result = new Hashtable<String,String>();
			result.put("code", "0");
			PluginAgent.getInstance().onShareCallback(result);
		}
		public void onComplete(Object response) {
			((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
                }
            });
			Hashtable<String,String> result = new Hashtable<String,String>();
			result.put("code", "1");
			PluginAgent.getInstance().onShareCallback(result);
		}
	};
	
	/*****************************/
	/****     pay module     ***/	
	public void initPayPlugin(){
		// Pay info must be loaded first because each pay plugin below receives paySdkInfo in
		// configDeveloperInfo.
		loadPayInfo();
		
		PaymentInfo.getInstance().init((Activity)context);
		
		
		/**
		 * 按运营商加载支付插件
		 * 
		 * */
		iaps = new ArrayList<InterfaceIAP>();

		// Uses the same carrier rule as initAppDelegate: one SDK for telecom or mobile, the Unicom
		// SDK for anything else.
		int provider = SystemUtils.getInstance().getProviders();
		if(provider == ProviderEnum.CHINA_TELECOM){
			InterfaceIAP telecom = TelecomSDK.getInstance();
			iaps.add(telecom);
		}
		else if(provider == ProviderEnum.CHINA_MOBILE){
			InterfaceIAP mobilebase = MobileBaseSDK.getInstance();
			iaps.add(mobilebase);
		}
		else{
			InterfaceIAP unicom = UnicomSDK.getInstance();
			iaps.add(unicom);
		}

		
		
		
		/*************************/
		/**
		 * 配置支付插件
		 * */
		for (int i = 0; i < iaps.size(); i++) {
			InterfaceIAP payPlugin = iaps.get(i);
			payPlugin.setApplicationContext(context);
			payPlugin.configDeveloperInfo(paySdkInfo);
			payPlugin.setPayDelegate(this);
		}
		
	}
	
	public void pay(int payMethod,Hashtable<String, String> cpInfo){
		InterfaceIAP iap = null;
		
		// cpInfo must contain a productId that PaymentInfo knows, since its name and price are
		// read directly from the returned product.
		String productId = cpInfo.get("productId");
		Log.i(TAG, "payMethod : " + payMethod);
		Log.i(TAG, "productId : " + productId);
		
		Product product = PaymentInfo.getInstance().getProduct(productId);
		cpInfo.put("productName", product.getName());
		cpInfo.put("price", String.valueOf(product.getPrice()));
		cpInfo.put("appName", SystemUtils.getInstance().getApplicationName());
		// Only the SMS method selects a plugin; any other method leaves iap null and goes straight
		// to the failure callback.
		if(payMethod == PayMethod.SMS){
			iap = getSMSIAP();
			int provider = SystemUtils.getInstance().getProviders();
			// Unicom and unrecognised providers both use the Unicom paycode.
			if(provider == ProviderEnum.CHINA_UNICOM){
				String paycode = PaymentInfo.getPaycode(product, PaymentInfo.UNICOM);
				Log.i(TAG, "paycode sms : " + paycode);
				cpInfo.put("payCode", paycode);
			}
			else if(provider == ProviderEnum.CHINA_TELECOM){
				String paycode = PaymentInfo.getPaycode(product, PaymentInfo.TELECOM);
				Log.i(TAG, "paycode sms : " + paycode);
				cpInfo.put("payCode", paycode);
			}
			else if(provider == ProviderEnum.CHINA_MOBILE){
				String paycode = PaymentInfo.getPaycode(product, PaymentInfo.MOBILE_BASE);
				Log.i(TAG, "paycode sms : " + paycode);
				cpInfo.put("payCode", paycode);
			}else{
				String paycode = PaymentInfo.getPaycode(product, PaymentInfo.UNICOM);
				Log.i(TAG, "paycode sms : " + paycode);
				cpInfo.put("payCode", paycode);
			}
		}
		if(iap != null){
			// The status must be PAYING before the plugin reports back, or onPayCallback would
			// drop the result.
			payStatus = PayStatus.PAYING;
			iap.payForProduct(cpInfo);
		}
		else{
			//回调，告诉cp支付失败，并提示"没有有效的支付插件！
			Log.e(TAG, "not found any valid pay plugin!Please check pay plugin!");
			Hashtable<String,String> result = new Hashtable<String,String>();
			result.put("code", String.valueOf(PAY_EVENT_FAILED));
			// Set to PAYING before reporting failure so that onPayCallback passes this result on
			// to the script instead of ignoring it.
			payStatus = PayStatus.PAYING;
			onPayCallback(result);
		}
	}
	
	private InterfaceIAP getSMSIAP(){
		InterfaceIAP tmp=null;
		
		int provider = SystemUtils.getInstance().getProviders();
		// Picks the carrier SDK only when it reports ready; in every other case the Unicom SDK is
		// returned whether ready or not, so this never returns null.
		if(provider == ProviderEnum.CHINA_UNICOM && UnicomSDK.getInstance().isReady()){
			tmp = UnicomSDK.getInstance();
		}
		else if(provider == ProviderEnum.CHINA_TELECOM && TelecomSDK.getInstance().isReady()){
			tmp = TelecomSDK.getInstance();
		}
		else if(provider == ProviderEnum.CHINA_MOBILE && MobileBaseSDK.getInstance().isReady()){
			tmp = MobileBaseSDK.getInstance();
		}else{
			tmp = UnicomSDK.getInstance();
		}
		return tmp;
	}
	
	/**
	 * Returns the first ready pay plugin in list order, or null when none is ready or the list is
	 * empty.
	 */
	private InterfaceIAP getIAP(){
		InterfaceIAP tmp=null;
		for (int i = 0; i < iaps.size(); i++) {
			Log.i(TAG, "is ready "+(i) + " " + iaps.get(i).isReady());
			if(iaps.get(i).isReady()){
				tmp = iaps.get(i);
				return tmp;
			}
		}
		return tmp;
	}
	/**
	 * Builds a flat JSON object whose values are all strings, for example {"code":"1"}; key order
	 * follows Hashtable iteration, and an empty table gives {}.
	 */
	public String getJsonString(Hashtable<String,String> table)
	{
		Set<String> sets = table.keySet();
		Iterator<String> iter = sets.iterator();
		StringBuilder result = new StringBuilder();
		result.append("{");
		while(iter.hasNext())
		{
			String key = iter.next();
			// Keys and values are escaped because the result is spliced straight into JavaScript
			// source by the callbacks.
			result.append("\""+escapeJs(key)+"\":\"" + escapeJs(table.get(key)) + "\"");
			if(iter.hasNext())
			{
				result.append(",");
			}
		}
		result.append("}");
		Log.i(TAG, result.toString());
		return result.toString();
	}

	//转义字符串，防止拼入JS代码时被注入
	private static String escapeJs(String s)
	{
		// Backslashes are doubled first so the backslashes added for quotes and line breaks
		// afterwards are not doubled again.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onPayCallback(Hashtable<String, String> result) {
		// Results are passed on only while a payment is in progress; the status returns to
		// NOT_IN_PAY only after the script has run on the GL thread.
		if(payStatus == PayStatus.PAYING){
			Log.i(TAG, "onPayCallback");
			final String str = getJsonString(result);
			((Cocos2dxActivity)context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("cc.log('pay callback!!!!');require('Payment').onPay(" + str + ");");
					payStatus = PayStatus.NOT_IN_PAY;
				}
			});
		}else{
			Log.i(TAG, "onPayCallback but not set any payment");
		}
	}
	

	@Override
	public void onLoginCallback(Hashtable<String, String> result) {
		
	}
	@Override
	public void onAdCallback(Hashtable<String, String> result) {
		Log.i(TAG, "onAdCallback");
		final String str = getJsonString(result);
		((Cocos2dxActivity)context).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Ad results go to the script's Ads module unconditionally, with no status check
				// like the one used for payments.
				Cocos2dxJavascriptJavaBridge.evalString("require('Ads').AdsAgent.onCallback(" + str + ");");
			}
		});
	}
	@Override
	public void onShareCallback(Hashtable<String, String> result) {
		final String str = getJsonString(result);
		((Cocos2dxActivity)context).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("cc.log('share callback!!!!');require('Social').SocialAgent.onShareFinished(" + str + ");");
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The activity must forward its results here so that the QQ SDK can deliver the share
		// outcome to qqShareListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}

	@Override
	public void onExitFinished() {
		
	}

	@Override
	public void onExitAbort() {
		
	}

	public void exit() {
		// Only the first non-null delegate is called, which after initAppDelegate is the carrier
		// SDK; moreGame below follows the same rule.
		for (int i = 0; i < appDelegates.size(); i++) {
			if(appDelegates.get(i) != null){
				appDelegates.get(i).exit();
				break;
			}
		}
	}

	public void moreGame() {
		for (int i = 0; i < appDelegates.size(); i++) {
			if(appDelegates.get(i) != null){
				appDelegates.get(i).moreGame();
				break;
			}
		}
	}

	public String getSessionID() 
	{
		int i=0;
		// Only the first user plugin is asked; an empty list, which initUserPlugin leaves, gives
		// "0".
		if( i< userPlugins.size())
		{
			return userPlugins.get(i).getSessionID();
		}
		else
			return "0";
	}
	
}
