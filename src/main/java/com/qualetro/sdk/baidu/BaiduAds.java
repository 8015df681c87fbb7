/*
 * Wraps the Baidu interstitial ad SDK behind the InterfaceAds contract as a lazily created
 * singleton. setApplicationContext must run first, because configDeveloperInfo uses the stored
 * activity to set the app sid and to build the InterstitialAd for the configured position id.
 * configDeveloperInfo then attaches a listener and starts the first load. The listener keeps
 * isReady in step with the SDK and reloads after every failure or dismissal. showAds shows the ad
 * on the UI thread when the SDK reports one ready, and otherwise only asks for a new load.
 */
package com.qualetro.sdk.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;

import java.util.Hashtable;

public class BaiduAds implements InterfaceAds {
    private static BaiduAds instance = null;
    Activity activity;
    InterfaceCallbackDelegate adDelegate;
    String pluginVersion = "v1.1";
    String TAG = "BAIDU_AD";
    boolean isReady = false;
    String posId;
    /**
     * Parsed from "BaiduProb" and handed back unchanged by getProbPower; how it is weighed is up
     * to the caller.
     */
    int nProb;
    String positionId;
    /**
     * Created once by getIAD with the activity and positionId current at that moment, so later
     * changes to positionId do not reach it.
     */
    public InterstitialAd iad;
    public static BaiduAds getInstance() {
        if (instance == null) {
            instance = new BaiduAds();
        }
        return instance;
    }

    private InterstitialAd getIAD() {
        if (iad == null) {
            iad = new InterstitialAd(activity, positionId);
        }
        return iad;
    }

    private void show() {
        // Readiness is asked of the SDK here, not read from the isReady field that the listener
        // maintains.
        if (getIAD().isAdReady()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iad.showAd(activity);
                    Log.i(TAG, "百度插屏");
                }
            });
        }else{
           // Nothing is shown on this call; the load only lets a later showAds succeed.
           iad.loadAd();
        }
    }

    @Override
    public void setApplicationContext(Context context) {
        activity = (Activity) context;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        Log.i("DNW", "百度插屏");
        // parseInt throws NumberFormatException when "BaiduProb" is absent or not numeric, which
        // ends configuration before the sid and position id are read.
        nProb = Integer.parseInt(devInfo.get("BaiduProb"));
        if (devInfo.get("BaiduSid") != null) {
            AdView.setAppSid(activity, devInfo.get("BaiduSid"));
        } else {
            Log.e(TAG, "缺少必要参数：BaiduSid ");
        }
        // A missing position id is only logged; positionId stays null and is still passed to the
        // InterstitialAd that getIAD builds below.
        if (devInfo.get("BaiduPositionId") != null) {
            positionId = devInfo.get("BaiduPositionId");
        } else {
            Log.e(TAG, "缺少必要参数：BaiduPositionId ");
        }

        Log.i(TAG, "Baidu Sid : " + devInfo.get("BaiduSid"));

        // This first getIAD call creates iad, so positionId must already be set; a second
        // configDeveloperInfo reuses the same iad and replaces its listener.
        getIAD().setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                Log.i("InterstitialAd", "onAdReady");
                isReady = true;
            }

            @Override
            public void onAdPresent() {
                Log.i("InterstitialAd", "onAdPresent");
            }

            @Override
            public void onAdFailed(String reason) {
                Log.i("InterstitialAd", "onAdFailed");
                // Failed and dismissed ads both clear isReady and start a new load, so one can be
                // ready for the next showAds.
                isReady = false;
                iad.loadAd();
            }

            @Override
            public void onAdDismissed() {
                Log.i("InterstitialAd", "onAdDismissed");
                isReady = false;
                iad.loadAd();
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                Log.i("InterstitialAd", "onAdClick");
            }
        });
        // Starts the first request; onAdReady sets isReady once it completes.
        iad.loadAd();
    }

    @Override
    public void showAds(Hashtable<String, String> adsInfo, int nPos) {
        Log.i(TAG, "showAds nPos: " + nPos);
        show();
    }

    @Override
    public void hideAds(Hashtable<String, String> adsInfo) {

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
        return null;
    }

    @Override
    public String getPluginVersion() {
        Log.i(TAG, "getPluginVersion");
        return null;
    }

    @Override
    public int getProbPower() {
        return nProb;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void setAdsDelegate(InterfaceCallbackDelegate adsDelegate) {
        // Stored only; none of this class's listener methods pass events to it.
        adDelegate = adsDelegate;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
