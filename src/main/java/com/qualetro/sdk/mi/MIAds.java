/*
 * Adapts an interstitial ad SDK to the InterfaceAds contract through a lazily created singleton.
 * The host calls setApplicationContext first, because configDeveloperInfo uses that activity to
 * initialise the SDK, build the one interstitial and post the first request to the UI thread. The
 * shared listener turns load and error events into the isReady flag. It also forwards click and
 * skip events to the delegate given by setAdsDelegate. showAds runs on the UI thread: it requests
 * again when nothing is loaded and shows the ad once one is ready.
 */
package com.qualetro.sdk.mi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.Hashtable;

public class MIAds implements InterfaceAds
{

    /**
     * Created by the first getInstance call and returned unchanged afterwards.
     */
    private static MIAds instance = null;

    Activity activity;

    String miAppId;
    String miPositionId;
    /**
     * Parsed from the MIProb setting and handed back as-is by getProbPower.
     */
    int nProb;
    String pluginVersion = "v1.1";
    String TAG = "MI_AD";

    public InterstitialAd mInterstitialAd;

    /**
     * Set by onAdLoaded, cleared by onAdError and right after a show.
     */
    boolean isReady = false;

    InterfaceCallbackDelegate adDelegate;

    public static MIAds getInstance()
    {
        if (instance == null)
        {
            instance = new MIAds();
        }
        return instance;
    }

    /**
     * Builds the interstitial only once, so a repeated configDeveloperInfo reuses the same ad
     * object and only issues a new request.
     */
    private void createInterstitialAd()
    {
        if (mInterstitialAd == null)
        {
            // Built from the application context and the activity's decor view, so the activity
            // must be set before this runs.
            mInterstitialAd = new com.xiaomi.ad.adView.InterstitialAd(activity.getApplicationContext(),
                    activity.getWindow().getDecorView());
        }
    }

    private void showAD()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // When nothing is loaded, a request is issued first and readiness is checked
                    // again. If the ad is still not ready after that request, nothing is shown on
                    // this call.
                    if (!mInterstitialAd.isReady()) {
                        mInterstitialAd.requestAd(miPositionId, listener);
                    }
                    if (mInterstitialAd.isReady()) {
                        mInterstitialAd.show();
                        // Cleared so the host sees the ad as unavailable until the listener
                        // reports the next load.
                        isReady = false;
                        Log.i(TAG,"小米插屏");
                    }
                }catch (Exception e)
                {
                    // Any exception, for example when configDeveloperInfo has not created the
                    // interstitial, is only printed, and the delegate receives no callback.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setApplicationContext(Context con)
    {
        // The context must be an Activity, or the cast throws ClassCastException.
        activity = (Activity)con;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo)
    {
        Log.i("DNW","小米插屏");
        // Read before the ids, so a missing or non-numeric MIProb throws NumberFormatException and
        // nothing else is configured.
        nProb = Integer.parseInt(devInfo.get("MIProb"));

        // A missing id is only logged; the field stays null and is still passed on to the SDK
        // below.
        if (devInfo.get("MIPositionId")!= null)
        {
            miPositionId = devInfo.get("MIPositionId");
        }else {
            Log.e(TAG,"缺少必要参数：MIPositionId ");
        }

        if (devInfo.get("MIAppId")!= null)
        {
            miAppId = devInfo.get("MIAppId");
        }else {
            Log.e(TAG,"缺少必要参数：MIAppId ");
        }

        // The SDK must be initialised before the interstitial is created and requested.
        AdSdk.initialize(activity, miAppId);

        createInterstitialAd();

        // The first request is posted, so when this method is called off the UI thread it runs
        // after the method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // isReady is set when the ad loads and cleared by an error or a show.
                mInterstitialAd.requestAd(miPositionId, listener);
            }
        });
    }

    @Override
    public void showAds(Hashtable<String, String> adsInfo, int pos)
    {
        // adsInfo and pos are ignored and isReady is not checked; showAD decides for itself.
        showAD();
    }

    @Override
    public void hideAds(Hashtable<String, String> adsInfo)
    {

    }

    @Override
    public void queryPoints()
    {
        Log.i(TAG,"queryPoints");
    }

    @Override
    public void spendPoints(int points)
    {
        Log.i(TAG,"spendPoints" + points);
    }

    @Override
    public void setDebugMode(boolean isDebug)
    {
        Log.i(TAG,"setDebugMode" + isDebug);
        if (isDebug) {
            // Debug mode turns on both debug logging and mock ads; passing false leaves earlier
            // settings as they are.
            AdSdk.setDebugOn();
            AdSdk.setMockOn();
        }
    }

    @Override
    public String getSDKVersion()
    {
        Log.i(TAG,"getSDKVersion");
        return null;
    }

    @Override
    public String getPluginVersion()
    {
        Log.i(TAG,"pluginVersion " + pluginVersion);
        return null;
    }

    @Override
    public int getProbPower()
    {
        return nProb;
    }

    @Override
    public boolean isReady()
    {
        return isReady;
    }

    @Override
    public void setAdsDelegate(InterfaceCallbackDelegate del)
    {
        adDelegate = del;
    }

    /**
     * One listener instance serves the first request, every retry in showAD and the reload after a
     * skip.
     */
    AdListener listener = new AdListener() {
        @Override
        public void onAdEvent(AdEvent adEvent) {
            try
            {
                Hashtable<String, String> result = new Hashtable<>();
                // event type 1 = click, 2 = skip; callback code 2 = clicked, 0 = closed. A skip
                // closes the ad, so the next one is requested.
                switch (adEvent.mType) {
                    case 1:
                        result.put("code",String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLICKED));
                        // adDelegate must be set by now, otherwise the failure is caught below and
                        // only printed.
                        adDelegate.onAdCallback(result);
                        Log.e(TAG,"ad click!");
                        break;
                    case 2:
                        Log.e(TAG,"ad skip!");
                        // The next ad is requested before the close is reported, so a new load is
                        // already under way when the host reacts.
                        mInterstitialAd.requestAd(miPositionId, listener);
                        result.put("code",String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLOSED));
                        adDelegate.onAdCallback(result);
                    default:
                        break;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdError(AdError adError) {
            // The delegate is not told; no ad is loaded.
            Log.e(TAG,"onAdError : " + adError.toString());
            isReady = false;
        }

        @Override
        public void onViewCreated(View view) {
            // Only logs; readiness is tracked by onAdLoaded and onAdError.
            Log.e(TAG,"ad is ready : " + mInterstitialAd.isReady());
        }

        @Override
        public void onAdLoaded() {
            isReady = true;
        }
    };

    @Override
    public String getName()
    {
        // The log tag doubles as the adapter name.
        return TAG;
    }
}
