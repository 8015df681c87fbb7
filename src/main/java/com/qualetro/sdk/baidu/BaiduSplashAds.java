/*
 * Shows a Baidu splash ad as a view laid over the activity's content. configDeveloperInfo reads
 * the ids, inflates the baidu_splash layout and constructs a SplashAd that loads into that
 * layout's splashlayout container. showAds later attaches the inflated view to the activity on the
 * UI thread. The shared listener forwards present and click events to adDelegate, and on dismissal
 * or failure it removes the view and clears isReady. setApplicationContext must come before
 * configDeveloperInfo, which needs the activity for inflation and for the request.
 */
package com.qualetro.sdk.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.example.libcommonad.R;

import java.util.Hashtable;

public class BaiduSplashAds implements InterfaceAds {
    private static BaiduSplashAds instance = null;
    Activity activity;
    InterfaceCallbackDelegate adDelegate;
    /**
     * Root of the inflated layout: showAds attaches it and the listener detaches it. It stays null
     * until configDeveloperInfo runs, so both depend on that call coming first.
     */
    private View view;
    /**
     * Container inside view that SplashAd renders into.
     */
    private RelativeLayout splashLayout;
    String baiduSplashId;
    String pluginVersion = "v1.1";
    String TAG = "BAIDU_SPLASH_AD";
    boolean isReady = false;
    int nProb;

    public static BaiduSplashAds getInstance() {
        if (instance == null) {
            instance = new BaiduSplashAds();
        }
        return instance;
    }

    /**
     * Dismiss and failure detach the splash view and clear isReady. Only present and click reach
     * the delegate, so adDelegate must be set before the ad presents.
     */
    private SplashAdListener listener = new SplashAdListener() {
        @Override
        public void onAdDismissed() {
            Log.i("RSplashActivity", "onAdDismissed");
            isReady = false;
            // If showAds never attached the view, getParent is null and there is nothing to
            // remove.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view); // 必须先从父控件中移除
            }
        }

        @Override
        public void onAdFailed(String reason) {
            Log.i("RSplashActivity", "onAdFailed");
            isReady = false;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view); // 必须先从父控件中移除
            }
        }

        @Override
        public void onAdPresent() {
            Log.i("RSplashActivity", "onAdPresent");
            Hashtable<String, String> result = new Hashtable<String, String>();
            //1 默认显示 2、点击 0、关闭
            result.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_SHOWED));
            // adDelegate is dereferenced without a check, so setAdsDelegate has to come before the
            // ad presents.
            adDelegate.onAdCallback(result);
        }

        @Override
        public void onAdClick() {
            Log.i("RSplashActivity", "onAdClick");
            Hashtable<String, String> result = new Hashtable<String, String>();
            //1 默认显示 2、点击 0、关闭
            result.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLICKED));
            adDelegate.onAdCallback(result);
        }
    };

    @Override
    public void setApplicationContext(Context context) {
        activity = (Activity) context;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        Log.i("DNW", "百度开屏");
        if (devInfo.get("BaiduSplashId") != null) {
            baiduSplashId = devInfo.get("BaiduSplashId");
        } else {
            Log.e(TAG, "缺少必要参数：BaiduSplashId ");
        }
        // parseInt throws NumberFormatException when "BaiduProb" is missing or not numeric, after
        // the splash id has already been stored.
        nProb = Integer.parseInt(devInfo.get("BaiduProb"));
        View view = activity.getWindow().getDecorView();
        ViewGroup parent = (ViewGroup) view.findViewById(android.R.id.content);
        parent.getChildAt(0);
        // Inflated with no root, so the view has no parent and no layout params until showAds adds
        // it with addContentView.
        this.view = View.inflate(activity, R.layout.baidu_splash, null);
        splashLayout = (RelativeLayout) this.view.findViewById(R.id.splashlayout);
        boolean canClick = true;
        // Constructing SplashAd starts the request into splashLayout. No reference is kept, so all
        // results arrive only through listener.
        new SplashAd(activity, splashLayout, listener, baiduSplashId, canClick);
        // Set as soon as the request is made; a failure or dismissal clears it.
        isReady = true;
    }

    @Override
    public void showAds(Hashtable<String, String> adsInfo, int pos) {
        // isReady is not checked here; a caller wanting a loaded ad must ask isReady first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view can have only one parent, and adding one that is still attached throws
                // IllegalStateException. Detaching first lets repeated showAds calls move the same
                // view to the top.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view); // 必须先从父控件中移除
                }
                // addContentView stacks the view above the existing content rather than replacing
                // it.
                activity.addContentView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                Log.i("BaiduSplash", "百度开屏");

            }
        });
    }

    @Override
    public void hideAds(Hashtable<String, String> adsInfo) {
    }

    @Override
    public void setAdsDelegate(InterfaceCallbackDelegate adsDelegate) {
        adDelegate = adsDelegate;
    }

    @Override
    public void queryPoints() {

    }

    @Override
    public void spendPoints(int points) {

    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        Log.i(TAG, "pluginVersion " + pluginVersion);
        // Only logs pluginVersion; the caller always receives null.
        return null;
    }

    @Override
    public int getProbPower() {
        return nProb;
    }

    @Override
    public boolean isReady() {
        // True from the moment the request is made until a failure or dismissal callback clears
        // it.
        return isReady;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
