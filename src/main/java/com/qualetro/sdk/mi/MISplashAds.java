/*
 * Shows a splash ad inside an inflated overlay view that is attached to the activity's content
 * when showAds runs. configDeveloperInfo reads the settings, initialises the SDK and inflates the
 * overlay through initSplash. It then creates the SplashAd on the UI thread with the overlay's
 * img_show container as host and requests it. showAds only attaches the overlay. The overlay is
 * removed by its close button, by a dismiss, or by a main-looper timer 15 seconds after the ad
 * appears. Clicks and dismissals reach the delegate, and failures clear isReady.
 */
package com.qualetro.sdk.mi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualetro.sdkInterface.InterfaceAds;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.example.libcommonad.R;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.SplashAd;

import java.util.Hashtable;

public class MISplashAds implements InterfaceAds
{


    private static MISplashAds instance = null;

    Activity activity;

    String miAppId;
    String miPositionId;
    int nProb;
    String pluginVersion = "v1.1";
    String TAG = "MI_SPLASH";

    /**
     * Overlay root, inflated again on each configDeveloperInfo; img_show hosts the ad and
     * img_close detaches the overlay.
     */
    private View view;
    private RelativeLayout img_show;
    private ImageView img_close;

    public SplashAd splashAd;


    boolean isReady = false;

    /**
     * Bound to the main looper, so the delayed removal runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Detaches the overlay if it has a parent and does nothing otherwise, so the dismiss, the
     * close button and the timer can each run it without harm.
     */
    private Runnable mRemoveDefaultPicture = new Runnable()
    {
        @Override
        public void run()
        {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    };

    InterfaceCallbackDelegate adDelegate;

    public static MISplashAds getInstance()
    {
        if (instance == null)
        {
            instance = new MISplashAds();
        }
        return instance;
    }

    private void showAD()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // A view that still has a parent would make addContentView throw
                    // IllegalStateException, so any earlier attachment is undone first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // Layout params are given here because the overlay was inflated without a
                    // parent.
                    activity.addContentView(view, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    Log.i(TAG, "小米开屏");

                }catch (Exception e)
                {
                    // Failures, such as an overlay that initSplash never inflated, are printed and
                    // no callback is sent.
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

    private void initSplash()
    {
        // Inflated with a null root, so the root's own layout params are dropped and showAD
        // supplies new ones.
        view = View.inflate(activity, R.layout.mi_splash, null);
        img_show = (RelativeLayout) view.findViewById(R.id.img_show);
        img_close=(ImageView)view.findViewById(R.id.img_close);

        // The close button only detaches the overlay; the delegate gets no close callback from
        // this path.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo)
    {
        Log.i("DNW","小米开屏");

        if (devInfo.get("MISplashPositionId")!= null)
        {
            miPositionId = devInfo.get("MISplashPositionId");
        }else {
            Log.e(TAG,"缺少必要参数：MISplashPositionId ");
        }

        if (devInfo.get("MIAppId")!= null)
        {
            miAppId = devInfo.get("MIAppId");
        }else {
            Log.e(TAG,"缺少必要参数：MIAppId ");
        }

        // Parsed after the ids, so a missing or non-numeric MISplashProb throws
        // NumberFormatException after the ids are stored but before the SDK is initialised.
        nProb = Integer.parseInt(devInfo.get("MISplashProb"));

        AdSdk.initialize(activity, miAppId);
        // Must run before the posted request, because the SplashAd is created inside img_show.
        initSplash();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The ad is requested at configuration time into img_show while the overlay is
                // still detached. isReady is set when the request is issued and cleared if it fails.
                splashAd = new SplashAd(activity, img_show, listener);
                // The ad loads into a container that is not yet attached; it only becomes visible
                // when showAds attaches the overlay.
                splashAd.requestAd(miPositionId);
                isReady = true;
            }
        });
    }

    @Override
    public void showAds(Hashtable<String, String> adsInfo, int pos)
    {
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




    SplashAdListener listener = new SplashAdListener() {

        @Override
        public void onAdPresent() {
            Log.d(TAG, "onAdPresent");
            // Schedules removal after 15000 ms, i.e. 15 s. If a dismiss has already detached the
            // overlay, that later run finds no parent and does nothing.
            mHandler.postDelayed(mRemoveDefaultPicture, 15000L);
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "小米开屏onAdClick");
            Hashtable<String, String> result = new Hashtable<>();
            // callback code 2 = clicked
            result.put("code",String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLICKED));
            // Requires setAdsDelegate to have run; unlike the interstitial adapter, no try/catch
            // guards this call.
            adDelegate.onAdCallback(result);
            Log.e(TAG,"ad click!");
        }

        @Override
        public void onAdDismissed() {
            // Removes the overlay and reports the close (callback code 0).
            Log.d(TAG, "onAdDismissed");
            // Run directly rather than posted, so the overlay is gone before the close is
            // reported.
            mRemoveDefaultPicture.run();
            Hashtable<String, String> result = new Hashtable<>();
            result.put("code",String.valueOf(InterfaceCallbackDelegate.AD_EVENT_CLOSED));
            adDelegate.onAdCallback(result);
        }

        @Override
        public void onAdFailed(String message) {
            Log.d(TAG, "onAdFailed, message: " + message);
            // Only the flag changes here: the overlay stays attached if shown and the delegate
            // receives no callback.
            isReady = false;
        }
    };

    @Override
    public String getName()
    {
        return TAG;
    }


}
