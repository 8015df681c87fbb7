/**
 * Stand-in for the Yomob video ad SDK (TGSDK; outside SDK, not served): init and preload answer on the
 * main looper, a show lays a plain video-ad view (content description "yomob_video_ad", skip control
 * "yomob_video_skip") over the activity's content that ends by itself after VIDEO_MS. Nothing is fetched.
 */
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.HashMap;

import standin.PlainAdView;

public class TGSDK {
    private static final String TAG = "TGSDK";
    private static final long VIDEO_MS = 5000;

    private static boolean initialized;
    private static boolean videoLoaded;
    private static ITGADListener adListener;
    private static ITGRewardVideoADListener rewardListener;

    public static void initialize(Activity activity, final String appId, final TGSDKServiceResultCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    callBack.onFailure(null, "no app id");
                } else {
                    initialized = true;
                    callBack.onSuccess(null, new HashMap<String, String>());
                }
            }
        });
    }

    public static void setDebugModel(boolean debug) {
        Log.i(TAG, "setDebugModel " + debug);
    }

    // Lifecycle hooks: nothing to do here; the activity may be null.
    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void preloadAd(final ITGPreloadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onPreloadFailed(null, "not initialized");
                    return;
                }
                videoLoaded = true;
                listener.onPreloadSuccess(null);
                listener.onVideoADLoaded(null);
            }
        });
    }

    public static boolean couldShowAd(String sceneId) {
        return videoLoaded && sceneId != null;
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardListener = listener;
    }

    public static void showAd(Activity activity, final String sceneId) {
        if (!videoLoaded) {
            adListener.onShowFailed(sceneId, "no video loaded");
            return;
        }
        videoLoaded = false;
        final Handler handler = new Handler(Looper.getMainLooper());
        final PlainAdView adView = new PlainAdView(activity, Color.BLACK, "yomob_video_ad", "yomob_video_skip");
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                adView.remove();
                rewardListener.onADAwardSuccess(sceneId);
                adListener.onADComplete(sceneId);
                adListener.onADClose(sceneId);
            }
        };
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onADClick(sceneId);
            }
        });
        adView.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(end);
                adView.remove();
                rewardListener.onADAwardFailed(sceneId, "skipped");
                adListener.onADClose(sceneId);
            }
        });
        adView.showOver(activity);
        adListener.onShowSuccess(sceneId);
        handler.postDelayed(end, VIDEO_MS);
    }

    public static void showAdScene(String sceneId) {
        Log.i(TAG, "showAdScene " + sceneId);
    }

    public static void reportAdRejected(String sceneId) {
        Log.i(TAG, "reportAdRejected " + sceneId);
    }
}
