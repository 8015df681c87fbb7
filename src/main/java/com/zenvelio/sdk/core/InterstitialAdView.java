/*
 * Fills itself with an AdWebView that shares its presenter, loads ad HTML into that WebView, and
 * reports window visibility changes to the presenter.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelio.sdk.util.Util;

public class InterstitialAdView extends RelativeLayout {
    
    private AdWebView webView = null;
    private AdPresenter adHandler = null;
    
    public InterstitialAdView(Context context, AdPresenter dataProvider) {
        super(context);
        webView = new AdWebView(context.getApplicationContext(), dataProvider);
        adHandler = dataProvider;
        super.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    
    public void loadHtml(String html) {
        Util.logInfo("load  " + html);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
    
    /**
     * VISIBLE calls onVisible and INVISIBLE calls onInvisible, while GONE reports neither. The
     * presenter hears about the change before the superclass handles it.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if(adHandler != null) {
            if(visibility == View.VISIBLE) {
                adHandler.onVisible();
            } else if(visibility == View.INVISIBLE) {
                adHandler.onInvisible();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
