/*
 * Shows HTML banner ads in a BannerAdView and keeps them refreshing. When onReceiveAd runs, the
 * controller enters the display state and tells the BannerAdListener. It then posts onAdDisplayed
 * to the main thread, which reports an impression and starts a RefreshTimer of the first ad's
 * refreshInterval. Each time the timer finishes with the banner visible and the screen on, a new
 * request goes out through a BannerRequestCallback. A response with ads replaces the stored one
 * and reloads the view's HTML. response, bannerView and refreshTimer are shared by the outer
 * controller, the timer and the callback.
 */
package com.zenvelio.sdk.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.AdService;
import com.zenvelio.sdk.ads.AdConfig;
import com.zenvelio.sdk.ads.AdRequestTask;
import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.ads.AdSlotInfo;
import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.BannerAdListener;
import com.zenvelio.sdk.listener.BannerAdLoadedListener;
import com.zenvelio.sdk.util.Util;

public class BannerAdController extends AdController implements AdDisplayListener, BannerAdLoadedListener {
    /**
     * At most one timer runs: onAdDisplayed cancels the old one before creating a new one, and
     * hideAdView cancels and clears it.
     */
    RefreshTimer refreshTimer;
    private BannerAdView bannerView;
    /**
     * Bound to the main looper, so whatever is posted here, such as onAdDisplayed from
     * onReceiveAd, runs on the main thread whichever thread calls in.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener bannerListener = null;
    
    public  BannerAdController(Ad ad) {
          super(ad);
     }
     
     @Override
     public void onPreloadDone() {
          Util.logInfo("AdController preloadDone " + eventListener);
          // The callback fires only when the event listener is a BannerAdLoadedListener and the ad
          // is a BannerAd; in every other case preload completion is silent.
          if (eventListener != null && eventListener instanceof BannerAdLoadedListener && ad instanceof BannerAd) {
               ((BannerAdLoadedListener)eventListener).onReceiveAd((BannerAd)ad);
          }
     }

     @Override
     protected void showAdView() {
          if (bannerView != null) 
               bannerView.setVisibility(View.VISIBLE);
     }

     @Override
     protected void hideAdView() {
          if (bannerView != null) 
               bannerView.setVisibility(View.GONE);
          // Hiding the banner also stops the refresh cycle, so no further requests go out until
          // onAdDisplayed starts a new timer.
          if (refreshTimer != null) {
               refreshTimer.cancel();
               refreshTimer = null;
          }
     }
     
     @Override
     public void preLoadAd() {
          // Loads the first ad's HTML resource into the banner view, and does nothing until both
          // the view and a response exist.
          if (bannerView != null && response != null) {
               bannerView.loadHtml(response.getFirstAd().resource);
          }
     }
     
     public void setBannerView(BannerAdView view) {
          bannerView = view;
     }
     
     /**
      * Reports event 5 for the current response.
      */
     private void reportImpression() {
          new ReportTask(response).reportEvent5();
     }
     
     @Override
     public void onAdDisplayed(Ad ad) {
          Util.logInfo("Banner onAdDisplayed");
          reportImpression();
          if(refreshTimer != null) {
               refreshTimer.cancel();
               refreshTimer = null;
          }
          // refreshInterval is in seconds: an interval of 30 gives a 30000 ms countdown that ticks
          // every 1000 ms, with nothing done on each tick.
          refreshTimer = new RefreshTimer(response.getFirstAd().refreshInterval * 1000, 1000);
          refreshTimer.start();
     }

     @Override
     public void onAdClicked(Ad ad) {
          Util.logInfo("Banner onAdClicked");
     }

    @Override
     public void onAdClosed(Ad ad) {
          Util.logInfo("Banner onAdClosed");
          new ReportTask(response).reportEvent8();
     }
     
    @Override
    public void onReceiveAd(final BannerAd bannerAd) {
          Util.logInfo("onReceiveAd onReceiveAd");
          // Switches straight to the display state with setState rather than through a command,
          // before the listener hears of success.
          setState(displayState);
          // 广告加载成功
          if(bannerListener != null) {
               bannerListener.onShowSuccess(bannerView);
          }
          // onAdDisplayed is posted rather than called, so the impression report and the timer
          // start happen after onReceiveAd returns, on the main thread.
          handler.post(new Runnable() {
               @Override
               public void run() {
                    onAdDisplayed(bannerAd);
               }
          });
    }
    
    public void setBannerListener(BannerAdListener bannerAdListener) {
          this.bannerListener = bannerAdListener;
    }

    @Override
    public void onFailedToReceiveAd(int id, int result) {
          Util.logInfo("onFailedToReceiveAd onAdNotDisplayed , error code:" + result);
          if (bannerListener != null) {
               bannerListener.onShowFailed(bannerView, result);
          }
    }
    
    class RefreshTimer extends CountDownTimer {
          public RefreshTimer(long millisInFuture, long countDownInterval) {
               super(millisInFuture, countDownInterval);
          }
          
          @Override
          public void onTick(long millisUntilFinished) {
               
          }
          
          /**
           * A refresh is requested only when the view's visible flag is set, the view is VISIBLE
           * and the screen is on. The timer restarts either way, so it keeps cycling until
           * cancelled in hideAdView or onAdDisplayed.
           */
          @Override
          public void onFinish() {
               if (bannerView != null && bannerView.visible && bannerView.getVisibility() == View.VISIBLE) {
                    if (NotificationCenter.getInstance().screenOff) {
                         Util.logInfo("LOCK SCREEN");
                    } else {
                         BannerRequestCallback bannerCallback = new BannerRequestCallback();
                         // The refresh uses BannerRequestCallback rather than this controller, so
                         // its results bypass the state machine and the outer onRequestFailed and
                         // onResponse.
                         new AdRequestTask(bannerCallback).execute(new Void[0]);
                         Util.logInfo("Banner  RefreshTimer isVisible = "+ bannerView.getVisibility());
                    }
               } else {
                    Util.logInfo("Banner INVISIABLE!");
               }
               this.start();
          }
     }
     
     /**
      * Builds the same request parameters as AdController.createRequestParams; its results touch
      * only response, bannerView and bannerListener.
      */
     public class BannerRequestCallback implements AdRequestCallback {

          @Override
          public AdConfig createRequestParams() {
               AdConfig config = new AdConfig(Util.appContext);
               config.setPlacementId(ad.getPlacementId());
               config.setAdType(ad.getAdType());
               config.setSlotWidth(ad.getWidth());
               config.setSlotHeight(ad.getHeight());
               return config;
          }

          @Override
          public void onRequestFailed(AdRequestTask task, int resultCode) {
               // Refresh failures are only logged, and the banner already on display stays in
               // place.
               Util.logInfo("Banner refresh failed , result code :" + resultCode);
          }

          @Override
          public void onResponse(AdResponse response) {
               Util.logInfo("BannerRequest onReceiveResponse ");
               // Only a response that holds ads replaces the one on display.
               if (response != null && response.getAds().size() > 0) {// 有广告
                    BannerAdController.this.response = response;
                    if (bannerView != null) {// 切换刷新
                         AdSlotInfo ad = BannerAdController.this.response.getFirstAd();
                         if (ad != null) {
                              bannerView.loadHtml(ad.resource);
                              // Each refresh that loads a new ad counts as a fresh impression.
                              reportImpression();
                         }
                    }
                    if(bannerListener != null) {
                         // onSwitched fires for every response that holds ads, even when no view
                         // is set.
                         bannerListener.onSwitched(bannerView);
                    }
               } else {// 无广告
                    // Result 1 maps to the blank-response code and result 2 to the back-amount
                    // code, both of which end in a log line through onRequestFailed; other results
                    // are ignored.
                    switch (response.getResult()) {
                         case 1:
                              onRequestFailed(null, AdService.CODE_BLANK_RESPONSE);
                         break;
                         case 2:
                              onRequestFailed(null, AdService.CODE_BACK_AMOUNT);
                         break;
                         default:
                         break;
                    }
               }
          }
     }
}
