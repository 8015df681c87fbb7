package com.zenvelio.sdk.core;

import android.content.Context;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.AdService;
import com.zenvelio.sdk.ads.AdConfig;
import com.zenvelio.sdk.ads.AdRequestTask;
import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.ads.ApkDownloadCallback;
import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.IBrowserListener;
import com.zenvelio.sdk.util.Util;

import java.io.File;

import org.json.JSONObject;

/**
 * Drives one ad through a set of AdCommand states. Every outside event becomes a byte command that
 * goes to whichever state is current.
 */
public abstract class AdController implements ApkDownloadCallback, AdRequestCallback, NotificationCenter.NotifyObserver, AdPresenter {
    
     AdCommand idleState = new IdleState(this);
     AdCommand requestAdState = new RequestAdState(this);
     AdCommand receiveAdState = new ReceiveAdState(this);
     AdCommand displayState = new DisplayState(this);
     AdCommand downloadingState = new DownloadingState(this);
     AdCommand installState = new InstallState(this);
     
     /**
      * A new controller starts idle. setState only swaps which state receives later commands; it
      * sends no command itself.
      */
     AdCommand currentState = idleState;
     
     protected AdDisplayListener displayListener = null;
     protected AdEventListener eventListener = null;
     protected Ad ad = null;
     AdResponse response = null;
     private boolean displayReported = false;
     
     protected Context context = null;
     
     public AdController(Ad ad) {
          this.ad = ad;
     }
     
     void setState(AdCommand state) {
          currentState = state;
     }
     
     /**
      * With no current state the command is dropped without a log line.
      */
     public void executeCommand(byte command, Object param) {
          if (currentState != null) {
               Util.logInfo("executeCommand state - " + currentState + " command " + command);
               currentState.handleCommand(command, param);
          }
     }

     public boolean hasResponse() {
          return this.response != null;
     }
     
     public void setDisplayListener(AdDisplayListener displayListener) {
          this.displayListener = displayListener;
          // CMD_SHOW lets the current state react to a display listener having been attached.
          executeCommand(AdCommand.CMD_SHOW, null);
     }
     
     public void setEventListener(AdEventListener eventListener) {
          this.eventListener = eventListener;
          // CMD_LOAD is the same notice for the event listener.
          executeCommand(AdCommand.CMD_LOAD, null);
     }
     
     public void startPreload() {
          // Asynchronous. The result comes back through onRequestFailed or onResponse on this
          // controller.
          new AdRequestTask(this).execute(new Void[0]);
     }
     
     @Override
     public void onRequestFailed(AdRequestTask task, int resultCode) {   
          if (eventListener != null) {
               // CMD_REQUEST_FAILED is still sent when no listener is set.
               eventListener.onFailedToReceiveAd(ad.getPlacementId(), resultCode);
          } 
          executeCommand(AdCommand.CMD_REQUEST_FAILED, null);
     }
     
     /**
      * The response is stored even when it holds no ads. With no ads, result 1 reports 201 and
      * result 2 reports 202, then the method stops. Any other result sends CMD_REQUEST_FAILED and
      * then still falls through to CMD_RECEIVE_AD.
      */
     @Override
     public void onResponse(AdResponse response) {
          this.response = response;
          if (response.getAds().size() <= 0) {
               switch (response.getResult()) {
                    case 1:
                         if (eventListener != null) {
                              eventListener.onFailedToReceiveAd(ad.getPlacementId(), AdService.CODE_BLANK_RESPONSE);
                         }
                         return;
                    case 2:
                         if (eventListener != null) {
                              eventListener.onFailedToReceiveAd(ad.getPlacementId(), AdService.CODE_BACK_AMOUNT);
                         }
                         return;
                    default:
                         executeCommand(AdCommand.CMD_REQUEST_FAILED, null);
                    break;
               }
          }
          executeCommand(AdCommand.CMD_RECEIVE_AD, null);
     }

     public void onPreloadFailed() {
          Util.logInfo("AdController preloadFailed");
          if (eventListener != null) {
               eventListener.onFailedToReceiveAd(ad.getPlacementId(), AdService.CODE_PRELOAD_FAILED);
          } 
     }

    public abstract void onPreloadDone();

     @Override
     public AdConfig createRequestParams() {
          AdConfig config = new AdConfig(Util.appContext);
          config.setPlacementId(ad.getPlacementId());
          config.setAdType(ad.getAdType());
          config.setSlotWidth(ad.getWidth());
          config.setSlotHeight(ad.getHeight());
          return config;
     }

     protected abstract void showAdView();
     
     protected abstract void hideAdView();

     private void onCloseClicked() {
          Util.logInfo("onClickClose");
          executeCommand(AdCommand.CMD_CLOSE, null);
     }
     
     private void onWebviewLoadDone(Object obj) {
          Util.logInfo("onWebviewLoadDone");
          executeCommand(AdCommand.CMD_PRELOAD_DONE, null);
     }

     @Override
     public boolean isReady() {
          return false;
     }

     @Override
     public JSONObject getAdData() {
          return null;
     }
     
     public abstract void preLoadAd();
     
     @Override
     public void onInvisible() {
          if (displayListener != null) {
          }
     }

     /**
      * Calls onAdDisplayed on the listener every time. Event 5 is reported at most once per
      * controller because displayReported is never reset.
      */
     @Override
     public void onVisible() {
          if (displayListener != null) {
               displayListener.onAdDisplayed(ad);
          }
          if (!displayReported) {
               displayReported = true;
               new ReportTask(response).reportEvent5();
          }
     }
     
     @Override
     public void notifyClicked() {
          if (displayListener != null) {
               displayListener.onAdClicked(ad);
          }
     }

     @Override
     public void notifyClosed() {
          if (displayListener != null) {
               displayListener.onAdClosed(ad);
          }
     }
     
     /**
      * A close link sends CMD_CLOSE and reports event 8. A finishLoad link sends
      * CMD_PRELOAD_DONE. Any other link counts as a click: onAdClicked fires first, then the link
      * is routed.
      */
     @Override
     public void handleUrl(String url) {
          if (url.startsWith("biddingx://close")) {
               // The task is built before CMD_CLOSE runs, so it holds the response reference as it
               // was before the state handles the close.
               ReportTask reportTask = new ReportTask(response);
               onCloseClicked();
               reportTask.reportEvent8();
          } else if (url.startsWith("biddingx://finishLoad")) {
               onWebviewLoadDone(null);
          } else {
               notifyClicked();
               onLinkClicked(url);
          }
     }

     /**
      * @param linkURL: http, biddingx://click, open:// or market:// link
      */
     private void onLinkClicked(String linkURL) {
          ReportTask reportTask =  new ReportTask(response);
          if (linkURL.startsWith("http")) {
               executeCommand(AdCommand.CMD_CLICK_AD, linkURL);
          } else {
               if (linkURL.startsWith("biddingx://click")) {
                    executeCommand(AdCommand.CMD_CLICK_AD, linkURL);
               } else if (linkURL.startsWith("open://")) {
                    String pkgName = linkURL.replace("open://", "");
                    Util.launchApp(Util.appContext, pkgName);
                    reportTask.reportStart();
               } else if (linkURL.startsWith("market://")) {
                    Util.openUrl(Util.appContext, linkURL);
                    reportTask.reportClick();
               }
          }
     }
     
     public void onResume() {
          
     }
     
     public void onPause() {
          
     }
     
     public void onClosed() {
          notifyClosed();
     }
     
     public void setContext(Context context) {
          this.context = context;
     }
     
     public Context getContext() {
          return this.context;
     }
     
     public void registerNotify() {
          NotificationCenter.getInstance().registerObserver(this, NotificationCenter.DEFAULT_TYPE);
     }
     
     private void unregisterNotify() {
          NotificationCenter.getInstance().unregisterObserver(this, NotificationCenter.DEFAULT_TYPE);
     }
     
     public void installApk(String savePath) {
          Util.installApk(Util.appContext, savePath);
     }
     
     protected void onPreloadExtra(Object obj){
          
     }
     
     /**
      * Only event 1 is handled. Unregistering after it means one registerNotify call yields at
      * most one handled event.
      */
     @Override
     public void onNotify(int event, Object extra) {
          Util.logInfo("onNotify -- + " + event);
          if (event == NotificationCenter.DEFAULT_TYPE) {
               executeCommand(AdCommand.CMD_INSTALL, extra);
               // extra must be a String here, otherwise the cast throws ClassCastException.
               reportInstall((String)extra);
               unregisterNotify();
          }
     }
     
     private void reportInstall(String packageName) {
          // The install is reported only when the notified string equals the first ad's deepUrl.
          // response must already be set.
          if (packageName.equals(response.getFirstAd().deepUrl)) {
               ReportTask reportTask = new ReportTask(response);
               reportTask.reportInstall();
          }
     }
     
     public IBrowserListener getBrowserListener() {
          return null;
     }
     
     @Override
     public void onFailure(String url) {
          Util.logInfo(url + " : download APK failed");
     }

     @Override
     public void onSuccess(String filePath) {
          Util.logInfo("Download APK Done ");
          executeCommand(AdCommand.CMD_DOWNLOAD_DONE, filePath);
     }
     
     /**
      * 获取APK路径
      */
     public String getApkSavePath() {
          String savePath = null;
          // The path is the root path, the hashCode of the first click URL and ".apk". For example,
          // "abc" gives root/96354.apk. The result is null when there is no response, no first ad
          // or no click URLs.
          if (response == null || response.getFirstAd() == null || response.getFirstAd().clickUrlList.size() <= 0) {
               Util.logError("getClickUrlSaveFilePath error");
          } else {
               savePath = Util.getRootPath() + File.separator + response.getFirstAd().clickUrlList.get(0).hashCode() + ".apk";
          }
          return savePath;
     }
     
     /**
      * 获取点击路径
      */
     public String getClickUrl() {
          String url = null;
          // Same guard as getApkSavePath. The click URL is the first entry of clickUrlList.
          if (response == null || response.getFirstAd() == null || response.getFirstAd().clickUrlList.size() <= 0) {
               Util.logError("getClickUrl error");
          } else {
               url = response.getFirstAd().clickUrlList.get(0);
          }
          return url;
     }
}
