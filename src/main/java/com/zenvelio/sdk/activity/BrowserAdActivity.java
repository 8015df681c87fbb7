/*
 * Shows an in-app browser screen for an ad link, with a white toolbar of back, title and close
 * controls above a WebView that loads the static targetUrl. Callers set targetUrl, and
 * browserListener if they want it, before starting the activity, because onCreate reads them. Web
 * links stay in the WebView. Other schemes and .apk links are handed to an external app, and this
 * screen then closes. The close button finishes the activity and then reports onClickBrowserClose
 * to the listener, and onDestroy tears down the WebView.
 */
package com.zenvelio.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.sdk.cache.AdAssetNames;
import com.zenvelio.sdk.listener.IBrowserListener;
import com.zenvelio.sdk.util.BitmapLoader;
import com.zenvelio.sdk.util.Util;
import com.zenvelio.sdk.util.WebViewConfigurator;

public class BrowserAdActivity extends Activity {
    
    /**
     * Read once in onCreate, so changing it later does not affect a screen that is already open.
     * An empty value is passed to loadUrl as it is.
     */
    public static String targetUrl = "";
    /**
     * Cleared in onDestroy (unless the activity is recreated for a configuration change), so it
     * must be set again before each launch.
     */
    public static IBrowserListener browserListener = null;
    
    /**
     * Icon edge length in dp, converted to pixels for both toolbar buttons.
     */
    private final int iconSize = 20;
    
    private WebView webView = null;
    private LinearLayout rootLayout = null;
    private RelativeLayout toolbarLayout = null;
    private ImageView backButton = null;
    private ImageView closeButton = null;
    private TextView  titleView = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        rootLayout = new LinearLayout(getApplicationContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        
        // 工具栏
        toolbarLayout = new RelativeLayout(getApplicationContext());
        // Five dp of padding on every side of the toolbar, converted to pixels for the current
        // screen density.
        final int padding = Util.dpToPx(Util.appContext, 5);
        toolbarLayout.setPadding(padding, padding, padding, padding);
        toolbarLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(toolbarLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // 返回
        backButton = new ImageView(Util.appContext);
        // The icon bitmap is read by file name through BitmapLoader, using the names in
        // AdAssetNames.
        final BitmapDrawable backIcon =
            new BitmapDrawable(BitmapLoader.loadFileBitmap(Util.appContext, AdAssetNames.BACK_ICON_FILE));
        backButton.setImageDrawable(backIcon);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                Util.dpToPx(Util.appContext, iconSize), Util.dpToPx(Util.appContext, iconSize));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        toolbarLayout.addView(backButton, backParams);
        // Back steps through the WebView's own history. The button stays hidden until a page
        // finishes loading with history to return to.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView != null) {
                    webView.goBack();
                }
            }
        });
        // 关闭
        closeButton = new ImageView(Util.appContext);
        final BitmapDrawable closeIcon =
            new BitmapDrawable(BitmapLoader.loadFileBitmap(Util.appContext, AdAssetNames.CLOSE_ICON_FILE));
        closeButton.setImageDrawable(closeIcon);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                Util.dpToPx(Util.appContext, iconSize), Util.dpToPx(Util.appContext, iconSize));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        toolbarLayout.addView(closeButton, closeParams);
        // finish runs before the listener call, so the listener sees a screen that is already
        // closing.
        closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            if(browserListener != null) {
                browserListener.onClickBrowserClose();
            }
        }});
        // 标题栏
        titleView = new TextView(Util.appContext);
        // Opaque near-black text, filled in from each page's title as that title arrives.
        titleView.setTextColor(0xff030303);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolbarLayout.addView(titleView, textParams);
        // WebView
        webView = new WebView(getApplicationContext());
        // The shared WebView settings come from WebViewConfigurator before any page is loaded.
        WebViewConfigurator.configure(webView);
        rootLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 加载链接地址
        webView.loadUrl(targetUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
          });
        
        // 返回
        backButton.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("http") && !url.endsWith(".apk")) {
                    Util.logInfo("shouldOverrideUrlLoading  " + url);
                    return false;
                } else {
                    Util.logInfo("shouldOverrideUrlLoading   openNativeIntent" + url);
                    openExternalUrl(url);
                    return true;
                }
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Recomputed after every page load, so back appears only once there is history,
                // for example after following one link from the first page.
                backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        
        setContentView(rootLayout);
    }
    
    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy, so the view tree no longer holds
        // it.
        if(webView != null) {
            ViewParent parent = webView.getParent();
            if(parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        
        // The static reference is dropped so a later launch does not reuse this listener. It is
        // kept when the activity is recreated for a configuration change.
        if(!isChangingConfigurations()) {
            browserListener = null;
        }
        super.onDestroy();
    };
    
    /**
     * The system back key is consumed and does nothing. The close button leaves the screen, and
     * the toolbar back button handles page history.
     */
    @Override
    public void onBackPressed() {
    }
    
    
    /**
     * Builds an ACTION_VIEW intent for the link in a new task. If no app can open it, the stack
     * trace is printed and an Open Error toast is shown. The activity finishes in both cases, so
     * the browser screen never stays behind after an external hand-off.
     */
    private void openExternalUrl(String url) {
        final Uri uri = Uri.parse(url);

        // Open link in external browser
        try {
            Util.logInfo("launch_url " + uri);
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Util.showToast("Open Error");
        }
        finish();
    }
}
