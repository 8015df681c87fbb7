/*
 * Turns on JavaScript and DOM storage for the given WebView, and has pages use their wide
 * viewport, zoomed out to fit the view.
 */
package com.zenvelio.sdk.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of the in-app browser's WebView.
 */
public class WebViewConfigurator {

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
