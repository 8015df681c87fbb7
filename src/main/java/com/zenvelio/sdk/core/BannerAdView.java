/*
 * Lays out a banner ad as an AdWebView inside a RelativeLayout. Construction builds the BannerAd
 * and its controller and links the controller to this view and to the given context. Loading
 * starts by itself on a later main-loop pass, with the controller registered as both the display
 * listener and the event listener. Visibility changes and detaching from the window update the
 * visible flag, and detaching also asks the controller to hide the ad.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvelio.sdk.listener.BannerAdListener;
import com.zenvelio.sdk.util.Util;

public class BannerAdView extends RelativeLayout {
    
    // 广告展示View
    private AdWebView webView = null;
    BannerAd bannerAd;
    // 数据处理
    private BannerAdController controller = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    
    // 是否可见
    public boolean visible = true;
    /**
     * Negative layout constants are replaced in init: the width by the screen width, and the
     * height by 50 dp.
     */
    private int adWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    
    
    public BannerAdView(Context context, int placementId) {
        super(context);
        // 默认大小
        init(context, placementId, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    public BannerAdView(Context context, int placementId, int width, int height) {
        super(context);
        init(context, placementId, width, height);
    }
    
    /**
     * Takes effect only once init has created the controller, which both constructors do.
     */
    public void setAdListener(BannerAdListener listener) {
        if(controller != null) {
            controller.setBannerListener(listener);
        }
    }
    
    // 内部，自动加载广告
    private void init(Context context, int placementId, int width, int height) {
        
        // build ad config
        bannerAd = new BannerAd(placementId, width, height);
        controller = bannerAd.getController();
        // build ad view
        webView = new AdWebView(context.getApplicationContext(), controller);
        // set context
        controller.setBannerView(this);
        // The caller's context goes to the controller, while the WebView is built on the
        // application context.
        controller.setContext(context);
        // layout
        int adHeight = height < 0 ? Util.dpToPx(Util.appContext, 50) : height;
        // Any negative height, MATCH_PARENT as well as WRAP_CONTENT, becomes 50 dp. A height of
        // 120 stays 120 pixels.
        this.adHeight = adHeight;
        // The WebView gets the width exactly as passed, so MATCH_PARENT still fills the parent
        // while adWidth records the screen width. For example, a width of -1 and a height of -2
        // give a full-width, 50 dp WebView, with adWidth set to Util.screenWidth.
        super.addView(webView, width, adHeight);
        this.adWidth = width < 0 ? Util.screenWidth : width;
        // 主线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because this runs later, a listener set through setAdListener right after
                // construction on the main thread is in place before loading starts.
                bannerAd.showAd(controller);
                bannerAd.loadAd(controller);
            }
          });
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE leaves the flag as it was. Only VISIBLE and INVISIBLE change it.
        if(visibility == View.VISIBLE) {
            visible = true;
        } else if(visibility == View.INVISIBLE) {
            visible = false;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Util.logInfo("onDetachedFromWindow ");
        visible = false;
        if(controller != null) {
            controller.hideAdView();
        }
    }
    
    /**
     * 加载HTML
     */
    public void loadHtml(String html) {
        // Loads the markup with no base URL and no history URL, so the document is treated as
        // about:blank.
        if(webView != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
