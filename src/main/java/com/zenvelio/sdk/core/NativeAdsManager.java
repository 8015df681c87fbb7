/*
 * Loads a batch of native ads for one placement and serves them in rotation. loadAds starts
 * adCount NativeAds that all report to one per-batch listener. Each answer, success or failure,
 * decrements the shared pending counter, and successes are queued in cachedAds. When the counter
 * reaches zero, LoadAdsListener.onLoadedAds reports how many failed. loadAds and nextCacheAd lock
 * on the class object, so they exclude each other across every manager instance.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.sdk.listener.NativeAdLoadedListener;
import com.zenvelio.sdk.util.Util;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeAdsManager {

    /**
     * Upper bound on adCount; larger requests are clamped to it.
     */
    public static final int MAX_LOAD_AD_COUNT = 20;
    private final int adCount;
    private final int placementId;
    private LinkedList<NativeAd> cachedAds = new LinkedList<NativeAd>();
    private AtomicInteger pendingCount;
    private boolean preloadImages = true;

    public void disableImageResourcePreload(){
        this.preloadImages = false;
    }

    /**
     * @param adCount 加载广告的个数
     */
    public NativeAdsManager(int placementId, int adCount){
        // A zero or negative count is only logged and is still stored, and loadAds then refuses to
        // start.
        if(adCount <= 0){
            Util.logError("NativeAdsManager ad count <= 0, can't deal");
        }

        // For example, a request for 25 becomes 20.
        if(adCount > MAX_LOAD_AD_COUNT){
            Util.logError("NativeAdsManager request ad count > " +
                    MAX_LOAD_AD_COUNT + ", change to MAX_LOAD_AD_COUNT");
            this.adCount = MAX_LOAD_AD_COUNT;
        }else{
            this.adCount = adCount;
        }

        this.placementId = placementId;
    }

    public boolean isPreloadImageResource(){
        return preloadImages;
    }

    private LoadAdsListener loadAdsListener;

    public void loadAds(LoadAdsListener loadAdsListener){

        synchronized(NativeAdsManager.class) {
            if (adCount <= 0) {
                Util.logError("NativeAdsManager ad count <= 0, can't deal");
            } else {
                // Ads from the previous batch are dropped before the new batch starts.
                if(cachedAds != null){
                    cachedAds.clear();
                }
                if (loadAdsListener == null) {
                    Util.logError("LoadAdsListener is null");

                } else {
                    this.loadAdsListener = loadAdsListener;
                    // Each batch gets a fresh counter, and the check in batchListener compares
                    // these references, not their values.
                    final AtomicInteger batchCount = new AtomicInteger(adCount);
                    pendingCount = batchCount;
                    // An earlier batch's answers still under way no longer count against this one.
                    NativeAdLoadedListener batchListener = new NativeAdLoadedListener() {
                        @Override
                        public void onReceiveAd(NativeAd ad) {
                            if (pendingCount == batchCount) adLoadedListener.onReceiveAd(ad);
                        }

                        @Override
                        public void onFailedToReceiveAd(int placementId, int errorCode) {
                            if (pendingCount == batchCount) adLoadedListener.onFailedToReceiveAd(placementId, errorCode);
                        }
                    };

                    // The loop only counts so that it runs adCount times; every ad reports through
                    // the same batch listener.
                    for (int i = adCount; i > 0; i--) {
                        NativeAd nativeAd = new NativeAd();
                        nativeAd.setPlacementId(placementId);
                        if(!isPreloadImageResource())
                            nativeAd.disableImageResourcePreload();
                        nativeAd.loadAd(batchListener);
                    }
                }
            }
        }
    }

    public NativeAd nextCacheAd(){
        synchronized(NativeAdsManager.class) {
            NativeAd nativeAd = null;

            // placementId is final, so it is -1 only when the manager was built with -1. A null
            // listener means loadAds never ran with one or release was called.
            if (loadAdsListener == null || placementId == -1) {
                Util.logError(
                        "you maybe not use NativeAdsManager loadAd(...) function before");
            } else {
                if (!cachedAds.isEmpty()) {
                    // Moves the head to the tail, so repeated calls cycle: with ads A, B and C
                    // cached, the calls return A, B, C, A.
                    nativeAd = cachedAds.pop();
                    cachedAds.offer(nativeAd);
                }
            }
            return nativeAd;
        }
    }

    // 通知已经处理了一个广告
    private void notifyReceiveAd(){
        Util.logInfo("notifyReceiveAd");
        // The batch's last answer brings the counter to zero. errorCount is the number requested
        // minus the number cached, so asking for 5 and receiving 3 gives 2.
        int leftCount = pendingCount.decrementAndGet();
        if(leftCount <= 0 && loadAdsListener != null){
            Util.logInfo("notifyReceiveAd loadAdsListener onLoadedAds");
            int errorCount = adCount - cachedAds.size();
            loadAdsListener.onLoadedAds(placementId, errorCount);
        }
    }

    /**
     * After release, nextCacheAd returns null until loadAds runs again. Answers still arriving are
     * cached, but onLoadedAds is not called.
     */
    public void release(){
        cachedAds.clear();
        loadAdsListener = null;
    }


    public interface LoadAdsListener{
        /**
         * 批量加载广告已经完成
         * @param placementId
         * @param errorCount 错误个数
         */
        public void onLoadedAds(int placementId, int errorCount);
    }

    /**
     * Shared by every batch, but reached only through batchListener, which filters out earlier
     * batches.
     */
    private NativeAdLoadedListener adLoadedListener = new NativeAdLoadedListener(){

        @Override
        public void onReceiveAd(NativeAd ad) {
            cachedAds.offer(ad);
            notifyReceiveAd();
        }

        @Override
        public void onFailedToReceiveAd(int placementId, int errorCode) {
            notifyReceiveAd();
        }
    };
}
