/*
 * Shows one ad popup inside an Activity. It inflates a layout, fetches the image and icon bitmaps
 * on a background thread, then uses its handler to fill the ImageView or WebView and add the view
 * to the content. Callers run urljudge, adsPreload, sceneFit and Init in that order, because the
 * later steps look up children of the view that adsPreload inflates. Touching the image posts
 * message 0 to the click handler, then opens a page or a download URL depending on action.
 */
package com.qualetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualetro.libapiad.R;

public class AdsAdapter {
	private WebView webview;

	private ImageView img;

	private ImageView icon;

	private Button btn;

	private View view;

	private FrameLayout fLayout;

	Activity activity;

	String imgurl,downloadUrl,iconUrl,pageUrl,htmlCode;

	private int action =0;
	private Bitmap bitmap;

	private Bitmap iconbitmap;

	/**
	 * Set true by urljudge only when the content type has its matching asset: an image URL for
	 * image popups, or HTML code for HTML content.
	 */
	private boolean isReady = false;

	/**
	 * isPage and isDownload both start true. urljudge clears one only when the configured action
	 * lacks its URL, and the touch listener checks them before launching.
	 */
	private boolean isPage = true;

	private boolean isDownload = true;
	
	private int adType = ApiAds.AD_TYPE_INTERSTITIAL;   //开屏0  插屏1

	String TAG="AdsAdapter";
	
	private Handler clickHandler = null;
	
	private int contentType;
	
	public AdsAdapter(Context context, String pageUrl, String downloadurl,String imgurl,String htmlCode, String iconUrl,int contentType,int action,int adType) {
		activity = (Activity) context;
		this.pageUrl = pageUrl;
		this.downloadUrl = downloadurl;
		this.imgurl = imgurl;
		this.htmlCode=htmlCode;
		this.iconUrl = iconUrl;
		this.action = action;
		this.contentType = contentType;
		this.adType = adType;
	}

	public AdsAdapter() {
	}
	
	public boolean isReadyForShow(){
		return this.isReady;
	}
	
	 public void setClickHandler(Handler clickHandler) {
	        this.clickHandler = clickHandler;
	    }

	public void urljudge(){   //判断url是否存在

		if(imgurl!=null&&!imgurl.equals("")&&contentType==ContentType.IMAGE_POPUP){
			isReady = true;
		}else if(htmlCode!=null&&!htmlCode.equals("")&&contentType==ContentType.HTML){
			isReady = true;
		}
		
		// Only the URL for the configured action is checked. For example, OPEN_WEB with an empty
		// pageUrl clears isPage, while isDownload stays true.
		if(action ==InteractiveAction.OPEN_WEB&&(pageUrl==null||pageUrl.equals(""))){
			isPage = false;
		}else if(action == InteractiveAction.DOWNLOAD&&(downloadUrl==null||downloadUrl.equals(""))){
			isDownload = false;
		}

		Log.i(TAG,isReady+"");
	}

	 public void Init() {
		Log.i(TAG,isReady+"");
			touchInit();
	}
	 /**
	  * Posts to the handler below, which is bound to the looper of the thread that built this
	  * adapter, so results from the background task reach that thread.
	  */
	 private void  sendMsg(int what) {
			Message msg = new Message();		
			msg.what = what;
			handler.sendMessage(msg);
		}

	/**
	 * Requires view to have been inflated by adsPreload, and the touch listener needs clickHandler
	 * to be set.
	 */
	public void touchInit(){
		btn = (Button) view.findViewById(R.id.api_btn_close);

		img = (ImageView) view.findViewById(R.id.api_ads_img);

		icon = (ImageView) view.findViewById(R.id.icon_view);

		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				closeAds();
				Log.i(TAG,"button");
			}
		});

		img.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Message 0 on the click handler is the click signal that ApiAds uses to fire the
				// click notify URLs and the delegate callback.
				Message msg = new Message(); 
				msg.what = 0; 
				clickHandler.sendMessage(msg);
				Log.i(TAG,action+" isPage"+isPage);
				if(action ==InteractiveAction.OPEN_WEB&&isPage){
					intenttoWebview();
				}else if(action == InteractiveAction.DOWNLOAD&&isDownload){
					downloadFromUrl();
				}
				Log.i(TAG,"image");
				return false;
			}
		});

		
	}
	

	public void showAds() {
		
		 // Detaching first avoids the IllegalStateException that addContentView throws for a view
		 // that already has a parent.
		 if (view.getParent() != null) {
			 ((ViewGroup) view.getParent()).removeView(view);
		 }
		activity.addContentView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void adsPreload(){
		final View localFrame = ( activity.getWindow().getDecorView().findViewById(android.R.id.content));
		View inView = ((ViewGroup) localFrame).getChildAt(0);

		view  = View.inflate(activity, R.layout.apiads_main, null);

		webview = (WebView) view.findViewById(R.id.api_ads_webView);
		// These settings fit arbitrary ad HTML to the view: a wide viewport with overview mode and
		// single-column layout. App cache and HTTP cache are both off, so each load fetches fresh
		// content.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportMultipleWindows(true);
		webview.getSettings().setSupportZoom(true);    //支持缩放(适配到当前屏幕)

		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);   //设置是否支持 Javascript 窗口

		webview.getSettings().setAppCacheEnabled(false);      //HTML5缓存设置为false
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);   //将图片调整到适合webview的大小
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 

		new AsyncTask<Object, Object, Object>() { 

			@Override 
			protected Object doInBackground(Object... params) { 
				try {
					// The main image is fetched only for image popups, while the icon is fetched
					// for any content type that has an icon URL.
					if(contentType==ContentType.IMAGE_POPUP){
						if(imgurl!=null&&!imgurl.equals("")){
							bitmap = GetImg.getimg(imgurl);	
						}else{
							Log.i(TAG, "not load image because is null");
						}
					}

					if(iconUrl!=null&&iconUrl!=""){
						iconbitmap = GetImg.getimg(iconUrl);
					}else{
						Log.i(TAG, "not load icon because is null");
					}

					Log.i(TAG, imgurl+"");
					Log.i(TAG, iconUrl+"");

					// Message 0 is sent even when a download failed, since GetImg catches its own
					// errors and returns null. Message 1 is sent only if something else here
					// throws.
					sendMsg(0);

				}
				catch(Exception e){
					e.printStackTrace();
					sendMsg(1);
				}

				return true; 
			} 


		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Handler handler = new Handler() {          //加载img

		@Override
		public void handleMessage(Message msg) {
			System.out.print("contentType : "+contentType);
			switch (msg.what) {   

			case 0:                                 //创建广告

				if(contentType==ContentType.IMAGE_POPUP){
					if(img!=null&&icon!=null){
						img.setImageBitmap(bitmap);
						icon.setImageBitmap(iconbitmap);
						Log.i(TAG, "setimg");
					}
				}else if(contentType==ContentType.HTML||htmlCode!=""){
					webview.loadData(htmlCode, "text/html;charset=UTF-8", null);
				}
				
				showAds();
				break;

			case 1:                                       //加载失败

				Toast toast = Toast.makeText(activity, "loading", Toast.LENGTH_SHORT);
				toast.show();

			default:
				break;
			}
		}
	};

	/**
	 * Sizes the inner frame from the screen metrics. Splash ads fill the screen, while
	 * interstitials scale a reference size by the screen ratio.
	 */
	public void sceneFit(){
		fLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
		ViewGroup.LayoutParams frameparams =fLayout.getLayoutParams(); //取fLayout当前的布局参数

		DisplayMetrics disMetrics;   
		disMetrics = activity.getResources().getDisplayMetrics();
		int winwidth = disMetrics.widthPixels;
		int winheight = disMetrics.heightPixels;	

		//判断是否为开屏
		Log.i(TAG,"isOpenScene:"+adType);
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏

			if(adType==ApiAds.AD_TYPE_SPLASH){
				//开屏的缩放
				frameparams.width=winwidth;
				frameparams.height=winheight;
			}else if(adType==ApiAds.AD_TYPE_INTERSTITIAL){
				// In landscape the frame is 800/1280 of the width and 600/720 of the height, so a
				// 1920x1080 screen gives 1200x900.
				frameparams.width=(winwidth*800)/1280;
				frameparams.height=(winheight*600)/720;
			}

			fLayout.setLayoutParams(frameparams); //使设置好的布局参数应用到fLayout
			Log.i(TAG,"横屏");
		}else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 

			//竖屏
			if(adType==ApiAds.AD_TYPE_SPLASH){
				//开屏的缩放
				frameparams.width=winwidth;
				frameparams.height=winheight;
			}else if(adType==ApiAds.AD_TYPE_INTERSTITIAL){
				// Portrait swaps the ratios: a 1080x1920 screen gives 1080*600/720 = 900 wide and
				// 1920*800/1280 = 1200 high.
				frameparams.width=(winwidth*600)/720;
				frameparams.height=(winheight*800)/1280;
			}

			fLayout.setLayoutParams(frameparams); //使设置好的布局参数应用到fLayout
			Log.i(TAG,"竖屏");
		}
	}
	public void closeAds() {
		// Does nothing when there is no view or it is already detached, so repeated close clicks
		// have no effect.
		if(view!= null){
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}
		}
	}


	private void intenttoWebview() {    //打开webview

		Log.i(TAG, "WebView");
		Intent intent = new Intent();
		intent.putExtra("pageUrl", pageUrl);
		intent.setClass(activity, Webview.class);
		activity.startActivity(intent);
	}


	private void downloadFromUrl() {
		// An ACTION_VIEW intent hands the download URL to whichever app handles that URI.
		Uri uri = Uri.parse(downloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	} 

}
