/*
 * Wraps an interstitial ad SDK behind InterfaceAds as a lazily created singleton.
 * configDeveloperInfo parses the weight and four required ids, initialises the ad service and
 * starts a load. That load's listener is stored in loadedListener, so every reload after a close
 * reuses it. showAds attaches a display listener that reports shows, clicks and closes to the
 * delegate, and a close swaps in a fresh InterstitialAd. The required order is
 * setApplicationContext, then configDeveloperInfo, with setAdsDelegate before any ad event
 * arrives.
 */
package com.qualetro.sdk.sunteng;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.AdService;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.InterstitialAdLoadedListener;

import java.util.Hashtable;

/**
 * Interstitial ad adapter. It loads one ad during configDeveloperInfo and shows it on showAds,
 * then loads the next when it is closed. isReady reflects the real load result.
 */
public class SuntengAds implements InterfaceAds
{

    /**
     * Created by the first getInstance call; every later call returns the same object.
     */
    private static SuntengAds instance = null;

    Activity activity;

    String suntengAppId;
    String suntengAppKey;
    String suntengPublisherId;
    /**
     * Stays 0 when SuntengPositionId is missing, and that 0 is then used as the placement.
     */
    int suntengPositionId;
    int nProb;


    /**
     * Written by both load callbacks and cleared on close; getProbPower and isReady only read
     * their fields.
     */
    boolean isReady = false;

    String TAG = "Sunteng_Ads";

    private InterstitialAd interstitialAd;

    /**
     * Kept so that onAdClosed can start a new load with the same callbacks.
     */
    private InterstitialAdLoadedListener loadedListener;

    private InterfaceCallbackDelegate adDelegate;

    public static SuntengAds getInstance()
    {
        if (instance == null)
        {
            instance = new SuntengAds();
        }
        return instance;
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
        Log.i("DNW","舜飞插屏");

        // Parsed first, so a missing or non-numeric SuntengProb throws NumberFormatException
        // before any id is read.
        nProb = Integer.parseInt(devInfo.get("SuntengProb"));

        if (devInfo.get("SuntengAppId")!= null)
        {
            suntengAppId = devInfo.get("SuntengAppId");
        }else {
            Log.i(TAG,"缺少必要参数 : SuntengAppId ");
        }

        if (devInfo.get("SuntengAppKey")!= null)
        {
            suntengAppKey = devInfo.get("SuntengAppKey");
        }else {
            Log.i(TAG,"缺少必要参数 : SuntengAppKey ");
        }

        if (devInfo.get("SuntengPublisherId")!= null)
        {
            suntengPublisherId = devInfo.get("SuntengPublisherId");
        }else {
            Log.i(TAG,"缺少必要参数 : SuntengPublisherId ");
        }

        if (devInfo.get("SuntengPositionId")!= null)
        {
            // The position id must be numeric; other text throws NumberFormatException here.
            suntengPositionId = Integer.parseInt(devInfo.get("SuntengPositionId"));
        }else {
            Log.i(TAG,"缺少必要参数 : SuntengPositionId ");
        }

        // Missing ids are passed on as null; the service must be initialised before an
        // InterstitialAd is built.
        AdService.init(activity, suntengPublisherId,suntengAppKey,suntengAppId);

        interstitialAd = new InterstitialAd();
        interstitialAd.setPlacementId(suntengPositionId);
        // The listener is created and stored in the same expression, so the first load and every
        // later reload share it.
        interstitialAd.loadAd(loadedListener = new InterstitialAdLoadedListener() {
            @Override
            public void onReceiveAd(InterstitialAd interstitialAd) {
                // The parameter shadows the field; the ready ad is not stored, the flag alone
                // records it.
                isReady = true;
            }

            @Override
            public void onFailedToReceiveAd(int placementId, int code) {
                isReady = false;
                // Codes 201 and 202 get their own log messages and any other code gets a generic
                // one; in every case isReady has already been cleared.
                switch (code) {
                    case 201:
                        Log.e(TAG,
                                "插屏竞价失败，结果为留白 , placementId:" + placementId + ",code:" + code);
                        break;
                    case 202:
                        Log.e(TAG,
                                "插屏广告竞价失败，结果为返量 , placementId:" + placementId + ",code:" + code);
                        break;
                    default:
                        Log.e(TAG,
                                "其他原因导致插屏展示失败 , placementId:" + placementId + ",code:" + code);
                        break;
                }
            }
        });
    }

    /**
     * adsInfo and pos are ignored, and isReady is not checked here. configDeveloperInfo must have
     * run, because it creates interstitialAd. A close clears isReady and loads a new interstitial.
     */
    @Override
    public void showAds(Hashtable<String, String> adsInfo, int pos)
    {
        // callback codes: 1 = displayed, 2 = clicked, 0 = closed
        interstitialAd.showAd(new AdDisplayListener() {
            @Override
            public void onAdDisplayed(Ad ad) {
                // The show is reported before any click or close from the same ad.
                Log.i(TAG,"舜飞插屏");
                Hashtable<String, String> result = new Hashtable<>();
                result.put("code",String.valueOf(InterfaceCallbackDelegate.AD_EVENT_SHOWED));
                adDelegate.onAdCallback(result);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Hashtable<String, String> result = new Hashtable<>();
                result.put("code",String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLICKED));
                adDelegate.onAdCallback(result);
            }
            @Override
            public void onAdClosed(Ad ad) {
                // Cleared before the reload so isReady stays false until onReceiveAd fires for the
                // new ad.
                isReady = false;
                // A fresh object replaces the closed one, so its placement has to be set again
                // before loading.
                interstitialAd = new InterstitialAd();
                interstitialAd.setPlacementId(suntengPositionId);
                interstitialAd.loadAd(loadedListener);
                Hashtable<String, String> result = new Hashtable<>();
                result.put("code",String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLOSED));
                // The close is reported only after the next load has started.
                adDelegate.onAdCallback(result);
            }
        });

    }

    @Override
    public void hideAds(Hashtable<String, String> adsInfo)
    {

    }

    @Override
    public void setAdsDelegate(InterfaceCallbackDelegate del)
    {
        adDelegate = del;
    }

    @Override
    public void queryPoints()
    {

    }

    @Override
    public void spendPoints(int points)
    {

    }

    @Override
    public void setDebugMode(boolean isDebug)
    {
        // Unlike the MI adapters, the flag is passed through, so false also switches debug off.
        AdService.setDebug(isDebug);
    }

    @Override
    public String getSDKVersion()
    {
        return null;
    }

    @Override
    public String getPluginVersion()
    {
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
    public String getName()
    {
        return TAG;
    }
}
