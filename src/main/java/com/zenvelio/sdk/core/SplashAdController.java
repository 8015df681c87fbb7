/*
 * Controller for splash ads that drives the shared state machine with an image as the preloaded
 * resource. An ad comes from the persistent queue when one is waiting and not expired, otherwise
 * from a normal request. preLoadAd uses the image on disk or downloads it; either way
 * onPreloadExtra shows the bitmap, queues the response and fires PRELOAD_DONE. showAdView opens
 * SplashActivity and removes that response from the queue, and view callbacks for skip, click,
 * timeout and close become commands and reports.
 */
package com.zenvelio.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.ads.AdSlotInfo;
import com.zenvelio.sdk.ads.ImageCallback;
import com.zenvelio.sdk.ads.ImageDownloader;
import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.activity.SplashActivity;
import com.zenvelio.sdk.cache.PersistentAdQueue;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.IBrowserListener;
import com.zenvelio.sdk.listener.ISplashListener;
import com.zenvelio.sdk.listener.SplashAdLoadedListener;
import com.zenvelio.sdk.util.BitmapLoader;
import com.zenvelio.sdk.util.Util;

import java.io.File;

public class SplashAdController extends AdController implements ImageCallback, IBrowserListener, ISplashListener {

    private SplashAdview splashView = null;
    /**
     * When true, setEventListener skips the persistent queue and takes the normal path.
     */
    private boolean isCached = false;

    public SplashAdController(Ad ad) {
        super(ad);
    }

    public void setCached(boolean isCached) {
        this.isCached = isCached;
    }

    @Override
    protected void showAdView() {
        Util.logInfo("SplashAdController showAdview");

        Intent intent = new Intent(Util.appContext, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity reaches this controller through a static field, as the intent carries no
        // data.
        SplashActivity.controller = this;
        Util.appContext.startActivity(intent);
        // Removes the response that preload put in the queue, now that it is shown.
        PersistentAdQueue.getInstance().remove(response);


    }

    @Override
    public void setEventListener(AdEventListener eventListener) {
        if (isCached) {
            super.setEventListener(eventListener);
        } else {

            boolean expired = false;
            // 取缓存里面获取
            AdResponse adResponse = PersistentAdQueue.getInstance().poll();

            if (adResponse != null) {
                AdSlotInfo ad = adResponse.getFirstAd();
                if (ad != null) {
                    Util.logInfo(" ad.expired  " + ad.adType + "  adResponse.createTime " + adResponse.requestTime);

                    // ad.adType is read as a lifetime in minutes: 30 gives 30 * 60 * 1000 =
                    // 1,800,000 ms, and a response requested longer ago is treated as expired; 0
                    // or less never expires.
                    if (ad.adType > 0 && System.currentTimeMillis() - adResponse.requestTime > ad.adType * 60 * 1000) {
                        expired = true;

                        Util.logInfo("广告过期了");

                    }
                }

            }
            // A usable cached response skips the request: the listener is stored directly and the
            // state set to requestAdState, which handles CMD_RECEIVE_AD, before onResponse
            // processes it.
            if (adResponse != null && !expired) {


                Util.logInfo("popResponse!");
                this.eventListener = eventListener;
                this.setState(requestAdState);
                onResponse(adResponse);


            } else {
                super.setEventListener(eventListener);

            }
        }
    }

    @Override
    public void onPreloadDone() {

        Util.logInfo("AdController preloadDone " + eventListener);
        // Only a SplashAdLoadedListener with a SplashAd ad gets onReceiveAd; any other combination
        // is silently ignored.
        if (eventListener != null && eventListener instanceof SplashAdLoadedListener) {
            if (ad instanceof SplashAd) {

                ((SplashAdLoadedListener) eventListener).onReceiveAd((SplashAd) ad);

            }
        }

    }

    @Override
    public IBrowserListener getBrowserListener() {
        return this;
    }


    public void setSplashView(SplashAdview splashView) {
        this.splashView = splashView;

    }

    @Override
    protected void hideAdView() {
        Activity activity = null;
        // The context is fetched from SplashManager on each hide and overwrites this controller's
        // context field; if it is not an Activity, nothing is finished.
        context = SplashManager.getIns().pollContext();
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            activity.finish();

        }
    }

    @Override
    public void preLoadAd() {

        // With no response or first ad, preload does nothing, so neither PRELOAD_DONE nor
        // PRELOAD_FAILED is issued.
        if (this.response == null || response.getFirstAd() == null) return;
        Util.logInfo("SplashController  preLoadAd " + isCached + "   mAdResponse " + response + "   mAdResponse.getAD  " + response.getFirstAd());

        String imageUrl = response.getFirstAd().resource;

        // The file name is the hash of the image URL, the same name showBitmap builds when given
        // the URL, so a cached image is found without downloading.
        String path = Util.getRootPath() + File.separator + imageUrl.hashCode() + ".png";
        if (Util.fileExists(path)) {
            Util.logInfo("已经找到本地缓存广告位 " + isCached);

            onPreloadExtra(imageUrl);
        } else {
            Util.logInfo("没有找到本地广告位 " + isCached);
            ImageDownloader downloader = new ImageDownloader(this);
            downloader.addUrl(imageUrl);
            downloader.setSlotInfo(this.response.getFirstAd());
            downloader.start();

        }
    }

    public View getSplashView() {
        return this.splashView;
    }

    @Override
    public void onClickSkip() {
        Util.logInfo("onClickSkip");

        // A skipControl of 0 blocks skipping; otherwise the skip is reported and CMD_CLOSE goes to
        // the current state, which the idle, display, downloading and install states turn into
        // hideAdView.
        if (this.response != null && this.response.getFirstAd().skipControl == 0) {
            Util.logInfo("Can not skip");
        } else {
            ReportTask task = new ReportTask(this.response);
            task.reportEvent7();
            executeCommand(AdCommand.CMD_CLOSE, null);
        }
    }

    @Override
    public void onClickClose() {
        Util.logInfo("onClickClose");
        hideAdView();
    }

    @Override
    public void onCLickAd() {
        Util.logInfo("onCLickAd");
        if (displayListener == null) {
        } else {
            displayListener.onAdClicked(ad);
        }

        executeCommand(AdCommand.CMD_CLICK_AD, null);

        // For clickType 1 a click report is sent here in addition to whatever the state's click
        // handling reports.
        if (this.response.getFirstAd().clickType==1){
            ReportTask task = new ReportTask(this.response);
            task.reportClick();
        }

    }

    private void reportDisplay() {
        if (displayListener == null) {
        } else {
            displayListener.onAdDisplayed(ad);
        }

        ReportTask task = new ReportTask(this.response);
        task.reportEvent5();
    }

    @Override
    public void onAdOverTime() {
        Util.logInfo("onAdOverTime");
        executeCommand(AdCommand.CMD_CLOSE, null);
    }

    @Override
    public void onDetachedFromWindow() {
        if (displayListener == null) {
        } else {
        }
    }

    @Override
    public void onClosed() {
        super.onClosed();
        SplashManager.getIns().cacheNextAd();
    }

    @Override
    public void onAttachedToWindow() {
        reportDisplay();
    }

    @Override
    public int getDelay() {
        // Without a response the duration defaults to 5, and skip and skip control fall back to 0.
        if (response == null || response.getFirstAd() == null) return 5;
        return response.getFirstAd().showDuration;
    }

    @Override
    public int getSkip() {
        if (response == null || response.getFirstAd() == null) return 0 ;
        return response.getFirstAd().skip;
    }

    @Override
    public int getSkipControl() {
        if (response == null || response.getFirstAd() == null) return 0 ;
        return response.getFirstAd().skipControl;
    }

    private void showBitmap(String pathName) {
        if (this.splashView != null) {
            Bitmap bitmap = BitmapLoader.loadCacheBitmap(Util.appContext, pathName.hashCode() + ".png");
            BitmapDrawable drawable = new BitmapDrawable(Util.appContext.getResources(), bitmap);
            this.splashView.showAd(drawable);
        }
    }

    @Override
    protected void onPreloadExtra(Object object) {

        if (object instanceof String) {
            String pathName = (String) object;

            Util.logInfo("onDownloadDoneRes " + pathName);

            showBitmap(pathName);
            // The response is queued for later splashes before PRELOAD_DONE reaches the state
            // machine.
            PersistentAdQueue.getInstance().offer(response);
            executeCommand(AdCommand.CMD_PRELOAD_DONE, null);
        }
    }

    @Override
    public void onClickBrowserClose() {
        ReportTask task = new ReportTask(this.response);
        task.reportEvent8();
    }

    @Override
    public void onImageDownloadFailed(String error) {
        Util.logInfo("fail to download picture");
        // The error string travels as extra; only ReceiveAdState acts on PRELOAD_FAILED.
        executeCommand(AdCommand.CMD_PRELOAD_FAILED, error);

    }

    @Override
    public void onImagesDownloaded(String pathName) {
        // Forced to receiveAdState first because only that state routes DOWNLOAD_DONE to
        // onPreloadExtra; the downloading state, and the display state for banners, would treat it
        // as an apk install.
        setState(receiveAdState);
        executeCommand(AdCommand.CMD_DOWNLOAD_DONE, pathName);
    }
}
