/*
 * Adapts an InterstitialAD from the com.qq.e ads SDK to InterfaceAds as a lazily created
 * singleton. configDeveloperInfo reads the weight, app id and position id. It then creates the ad
 * on the UI thread, attaches a listener and starts the first load. showAds shows the loaded ad and
 * immediately requests the next one, and hideAds closes the popup. The listener sets isReady from
 * load results and forwards clicks and closes to adDelegate.
 */
package com.qualetro.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.util.Hashtable;

public class GDTAds implements InterfaceAds {
    private static GDTAds instance = null;
    Activity activity;
    InterfaceCallbackDelegate adDelegate;
    String pluginVersion = "v1.1";
    String TAG = "GDT_AD";
    boolean isReady = false;
    String posId;
    int nProb;
    String gdtAppId;
    String gdtPositionId;
    /**
     * Stays null until the UI-thread task in configDeveloperInfo calls getIAD; showAD and
     * closeAsPopup use the field directly, so that task must have run first.
     */
    public InterstitialAD iad;

    public static GDTAds getInstance() {
        if (instance == null) {
            instance = new GDTAds();
        }
        return instance;
    }

    /**
     * The app id and position id are captured at creation, so later configuration does not change
     * an existing ad.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(activity, gdtAppId, gdtPositionId);
        }
        return iad;
    }

    /**
     * Reloading right after show prepares the next ad. isReady is not cleared here, so it stays
     * true after a show unless onNoAD reports a failed reload.
     */
    private void showAD() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iad.show(activity);
                iad.loadAD();
                Log.i(TAG, "广点通插屏");
            }
        });
    }

    private void closeAsPopup() {
        iad.closePopupWindow();
    }


    @Override
    public void setApplicationContext(Context context) {
        activity = (Activity) context;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        Log.i("DNW", "广点通插屏");
        // parseInt throws NumberFormatException when "GdtProb" is missing or not numeric, before
        // either id is read.
        nProb = Integer.parseInt(devInfo.get("GdtProb"));
        if (devInfo.get("GdtAppId") != null) {
            gdtAppId = devInfo.get("GdtAppId");
        } else {
            Log.e(TAG, "缺少必要参数：GdtAppId ");
        }
        if (devInfo.get("GdtPositionId") != null) {
            gdtPositionId = devInfo.get("GdtPositionId");
        } else {
            Log.e(TAG, "缺少必要参数：GdtPositionId ");
        }

        // Posted to the UI thread, so configDeveloperInfo may return before the ad exists; called
        // from the UI thread itself, the Runnable runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getIAD().setADListener(new AbstractInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        Log.i(TAG, "onADReceive");
                        isReady = true;
                    }

                    @Override
                    public void onNoAD(int errorCode) {
                        // No retry is scheduled here; the next loadAD only comes from showAds.
                        isReady = false;
                        Log.i(TAG, "LoadInterstitialAd Fail:" + errorCode);
                    }

                    @Override
                    public void onADClicked() {
                        Log.i(TAG, "onADClicked");
                        Hashtable<String, String> result = new Hashtable<String, String>();
                        //1 默认显示 2、点击 0、关闭
                        result.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLICKED));
                        // adDelegate is used without a null check, so setAdsDelegate must be
                        // called before a user can click or close an ad.
                        adDelegate.onAdCallback(result);
                    }

                    @Override
                    public void onADClosed() {
                        Log.i(TAG, "onADClosed");
                        Hashtable<String, String> result = new Hashtable<String, String>();
                        //1 默认显示 2、点击 0、关闭
                        result.put("code", String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLOSED));
                        adDelegate.onAdCallback(result);
                    }
                });
                // 当调用loadAD 时，如果加载成功，则会回调onADReceive函数，失败则回调onNoAD
                // 因此需要重新广告时，直接调用此方法即可
                getIAD().loadAD();
            }
        });
    }

    @Override
    public void showAds(Hashtable<String, String> adsInfo, int nPos) {
        Log.i(TAG, "showAds nPos: " + nPos);
        showAD();
    }

    @Override
    public void hideAds(Hashtable<String, String> adsInfo) {
        // Closes the interstitial shown as a popup; needs iad to exist, like showAds.
        closeAsPopup();
    }

    @Override
    public void queryPoints() {
        Log.i(TAG, "queryPoints");
    }

    @Override
    public void spendPoints(int points) {
        Log.i(TAG, "spendPoints");
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        Log.i(TAG, "setDebugMode");
    }

    @Override
    public String getSDKVersion() {
        Log.i(TAG, "getSDKVersion");
        // Always null; neither SDK nor plugin version is reported.
        return null;
    }

    @Override
    public String getPluginVersion() {
        Log.i(TAG, "pluginVersion " + pluginVersion);
        return null;
    } 

    @Override
    public int getProbPower() {
        return nProb;
    }

    @Override
    public boolean isReady() {
        // Set true by onADReceive and false by onNoAD.
        return isReady;
    }

    @Override
    public void setAdsDelegate(InterfaceCallbackDelegate adsDelegate) {
        adDelegate = adsDelegate;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
