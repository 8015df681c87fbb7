package com.zenvelio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Account, app and device values that every ad request sends, filled by init (AdService.init).
 */
public class AdSettings {

    /**
     * Ad server addresses, read from the system properties zenvelio.request.url and
     * zenvelio.endpoint.url.
     */
    public static String REQUEST_URL = System.getProperty("zenvelio.request.url", "http://ads.zenvelio.example/request");
    public static String ENDPOINT_URL = System.getProperty("zenvelio.endpoint.url", "http://ads.zenvelio.example/endpoint");

    private static final String PREFS_NAME = "zenvelio_settings";
    private static final String LAUNCHED_KEY = "launched";

    private static AdSettings instance = null;

    /** Replaced by the WebView's user agent once an AdWebView is built. */
    public String userAgent;
    public String deviceId;
    public String deviceModel;
    public String deviceBrand;
    /** Read into ad requests but not sent. */
    public boolean platformType = false;
    /** These three stay null until AdRequestTask looks them up. */
    public String carrierName = null;
    public String mobileCountryCode = null;
    public String mobileNetworkCode = null;
    /** True only on the first init after the app is installed. */
    public boolean firstLaunch;
    /** Start of every request id. */
    public String requestPrefix;
    public String detectedLanguage;
    /** Sent joined by commas. */
    public List<String> categories = new ArrayList<String>();
    public boolean testMode = false;
    public String appBundleId;
    /** Numeric; sent as app_id. */
    public String appId;
    /** appKey and appSecret sign each request. */
    public String appKey;
    public String appSecret;

    public static AdSettings getInstance() {
        if (instance == null) {
            instance = new AdSettings();
        }
        return instance;
    }

    public void init(Activity activity, String merchantId, String applicationId, String channelId) {
        Context context = activity.getApplicationContext();
        Util.appContext = context;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Util.screenWidth = metrics.widthPixels;
        Util.screenHeight = metrics.heightPixels;

        userAgent = System.getProperty("http.agent");
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceModel = Build.MODEL;
        deviceBrand = Build.BRAND;
        detectedLanguage = Locale.getDefault().getLanguage();
        appBundleId = context.getPackageName();
        requestPrefix = appBundleId;

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        firstLaunch = !prefs.getBoolean(LAUNCHED_KEY, false);
        if (firstLaunch) {
            prefs.edit().putBoolean(LAUNCHED_KEY, true).commit();
        }

        appId = channelId;
        appKey = applicationId;
        appSecret = merchantId;
    }
}
