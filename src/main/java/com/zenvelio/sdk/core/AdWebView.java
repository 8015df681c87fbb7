/*
 * A WebView that renders ad pages and passes each link the page tries to open to its AdPresenter
 * instead of following it. Construction records the platform's default user agent into AdSettings,
 * turns on JavaScript, hides scroll bars and zoom, and makes the background transparent. Once a
 * page has finished loading, switchScenes can call the page's Bid_M.switchScenes through a
 * javascript: URL, choosing the scene from the presenter's ready state.
 */
package com.zenvelio.sdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvelio.sdk.util.AdSettings;
import com.zenvelio.sdk.util.Util;

/**
 * 展示广告内容
 */
public class AdWebView extends WebView {
    
    private AdPresenter dataProvider = null;
    private boolean pageLoaded = false;
    /**
     * WebView calls must run on the UI thread, so scene switches are posted here from whatever
     * thread calls them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    
    public AdWebView(Context context, AdPresenter dataProvider) {
        super(context);
        applySettings();
        setup(dataProvider);
    }
    
    /**
     * The default user agent is copied into AdSettings before any setting here is changed, so
     * AdSettings gets this WebView's stock value.
     */
    private void applySettings() {
        AdSettings settings = AdSettings.getInstance();
        // 获取默认的UserAgent
        settings.userAgent = getSettings().getUserAgentString();

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setBuiltInZoomControls(false);
        this.getSettings().setLightTouchEnabled(false);
        this.getSettings().setLoadsImagesAutomatically(true);
        this.getSettings().setSupportZoom(false);
        this.getSettings().setUseWideViewPort(false);
        this.setHorizontalScrollbarOverlay(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollbarOverlay(false);
        this.setVerticalScrollBarEnabled(false);
        // Fully transparent, so the host layout shows through around the ad content.
        this.setBackgroundColor(0x00000000);
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }
    
    /**
     * Stores the presenter and installs the client that routes links to it.
     */
    protected void setup(AdPresenter dataProvider) {        
        this.dataProvider = dataProvider;
        this.setWebViewClient(new AdWebViewClient());        
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
    
    /**
     * Both shouldOverrideUrlLoading variants follow one rule: javascript: URLs load normally, and
     * every other URL is cancelled and given to handleUrl. Older platform versions call the String
     * variant and newer ones call the WebResourceRequest variant, so both are kept.
     */
    private class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
            // Only the log line is decoded. The raw string is what gets passed on.
            Util.logInfo("shouldOverrideUrlLoading " + Uri.decode(strUrl));

            if (strUrl.startsWith("javascript:")) {
                return false;
            } else {
                if(dataProvider != null) {
                    dataProvider.handleUrl(strUrl);
                }
                return true;
            }
        }
        
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String strUrl = request.getUrl().toString();
            Util.logInfo("shouldOverrideUrlLoading " + Uri.decode(strUrl));

            if (strUrl.startsWith("javascript:")) {
                return false;
            } else {
                if(dataProvider != null) {
                    dataProvider.handleUrl(strUrl);
                }
                return true;
            }
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set on the first finished load and never cleared, so switchScenes acts on every call
            // after that.
            pageLoaded = true;
            onPageLoaded();
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }
    
    private void onPageLoaded() {
    }
    
    /**
     * Serializes the presenter's ad data and passes the JSON text straight into Bid_M.setData as a
     * JavaScript literal. This needs a non-null presenter.
     */
    private void injectJsData() {        
        String jsonObjectStr = dataProvider.getAdData().toString();
        Util.logInfo("setJsData " + jsonObjectStr);
        this.loadUrl("javascript:Bid_M.setData(" + jsonObjectStr + ");"); 
    }
    
    /**
     * Does nothing before the first page finishes loading. After that it posts
     * Bid_M.switchScenes(2) when the presenter reports ready, and Bid_M.switchScenes(1) otherwise.
     * Readiness is read when the posted task runs, not when this method is called.
     */
    public void switchScenes() {
        if(pageLoaded) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String jsUrl = "javascript:Bid_M.switchScenes(" +(dataProvider.isReady() ? 2 : 1)+ ");"; 
                    AdWebView.this.loadUrl(jsUrl);
                }
            });
        }
    }
}
