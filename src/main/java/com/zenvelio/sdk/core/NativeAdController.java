/*
 * Runs a native ad whose parts the app lays out itself. After a response arrives, preLoadAd
 * downloads the logo and, when the NativeAd allows it, the icon and images. ImageDownloader
 * reports back through onImagesDownloaded and onImageDownloadFailed, which become PRELOAD_DONE and
 * PRELOAD_FAILED commands. onPreloadDone decodes the downloaded files into imageCache before
 * telling the loaded listener, so the getters can return ready drawables. The getters read the
 * first ad of the stored response and throw SdkException when it is missing. Attaching the view
 * reports the first display once, and detaching returns the controller to idle.
 */
package com.zenvelio.sdk.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.ads.AdSlotInfo;
import com.zenvelio.sdk.ads.ImageCallback;
import com.zenvelio.sdk.ads.ImageDownloader;
import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.cache.AdMemoryQueue;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.NativeAdListener;
import com.zenvelio.sdk.listener.NativeAdLoadedListener;
import com.zenvelio.sdk.util.BitmapLoader;
import com.zenvelio.sdk.util.ImageCache;
import com.zenvelio.sdk.util.SdkException;
import com.zenvelio.sdk.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeAdController  extends AdController implements ImageCallback, NativeAdListener {
    /**
     * Maps String.valueOf(url.hashCode()) to a decoded bitmap. It is filled by preloadImages and
     * read by getImages, getIcon and getLogo.
     */
    private ImageCache imageCache;
    /**
     * Makes reportFirstDisplay send event 5 only once per controller, however often the view is
     * attached.
     */
    private boolean reported = false;
    private NativeAdView nativeView;
    
     public NativeAdController(Ad ad) {
          super(ad);
          this.imageCache = new ImageCache();
     }
     
     public void setNativeView(NativeAdView view) {
          nativeView = view;
          // The view supplies the context and sends clicks and attach or detach events back to
          // this controller through NativeAdListener, and it acts as its own click listener.
          if (nativeView != null) {
               setContext(nativeView.getContext());
               nativeView.setNativeAdListener(this);
               nativeView.setOnClickListener(nativeView);
          } else {
               Util.logError("NativeAdView maybe is null");
          }
          
     }

     @Override
     protected void showAdView() {
          if (nativeView != null) {
               nativeView.setVisibility(View.VISIBLE);
          }
     }

     @Override
     protected void hideAdView() {
          if (nativeView != null) {
              nativeView.setVisibility(View.GONE);
         }
     }
     
     @Override
     public void preLoadAd() {
          if (response != null && response.getFirstAd() != null) {
               Util.logInfo("NativeAdController preLoadAd mAdResponse " + response + " mAdResponse.getAD " + response.getFirstAd());
               // 有广告
               ImageDownloader imgDownloader = new ImageDownloader(this);
               AdSlotInfo adSlotInfo = response.getAds().get(0);
               imgDownloader.setSlotInfo(adSlotInfo);
               imgDownloader.addUrl(adSlotInfo.logoUrl);
               // ad is cast to NativeAd, so this controller must be built with a NativeAd. The
               // logo is always queued, while the icon and image URLs are queued only when
               // resource preloading is allowed.
               if (ad != null && ((NativeAd)ad).isPreloadImageResource()) {// 没有设置disable预加载，就预加载所有素材资源
                    imgDownloader.addUrl(adSlotInfo.iconUrl);
                    imgDownloader.addUrls(adSlotInfo.imageUrls);
               }
               imgDownloader.start();
          }
     }

     /**
      * 预加载
      */
     @Override
     public void onPreloadDone() {
          Util.logInfo("AdController preloadDone " + eventListener);
          // Images are decoded only when the listener is a NativeAdLoadedListener and the ad is a
          // NativeAd, and they are decoded before onReceiveAd, so the app's first getter calls
          // already find cached bitmaps.
          if (eventListener != null && eventListener instanceof NativeAdLoadedListener && ad instanceof NativeAd) {
               preloadImages();
               ((NativeAdLoadedListener)eventListener).onReceiveAd((NativeAd)ad);
          }
     }
     
     private void preloadImages() {
          
          synchronized (this) {
               String logoUrl = getLogoUrl(); // logo
               if (!TextUtils.isEmpty(logoUrl)) {
                    // Files are named by the URL's hashCode plus .png under the root path, the
                    // same name NativeImageImpl looks for. A missing file only logs, and that
                    // image then loads lazily later.
                    String fullPath = Util.getRootPath() + File.separator + logoUrl.hashCode() + ".png";
                    if (Util.fileExists(fullPath)) {
                         Bitmap bmp = BitmapLoader.decodeSampledFile(fullPath, -1, -1); 
                         imageCache.put(String.valueOf(logoUrl.hashCode()), bmp);
                    } else {
                         Util.logInfo("getDrawable image:" + fullPath + " not existed, you maybe execute disableImageResourcePreload()");
                    }
               }
               
               String iconUrl = getIconUrl(); // icon
               if (!TextUtils.isEmpty(iconUrl)) {
                    String fullPath = Util.getRootPath() + File.separator + iconUrl.hashCode() + ".png";
                    if (Util.fileExists(fullPath)) {
                         Bitmap bmp = BitmapLoader.decodeSampledFile(fullPath, -1, -1);
                         imageCache.put(String.valueOf(iconUrl.hashCode()), bmp);
                    } else {
                         Util.logInfo("getDrawable image:" + fullPath + " not existed, you maybe execute disableImageResourcePreload()");
                    }
               }

               List<String> list = getImageUrls();// images
               // A null or empty image list is skipped; every image present is decoded and cached
               // in turn, each under its own hashCode key.
               if (list != null && !list.isEmpty()) {
                    for (String imgUrl : list) {
                         String fullPath = Util.getRootPath() + File.separator + imgUrl.hashCode() + ".png";
                         if (Util.fileExists(fullPath)) {
                              Bitmap bmp = BitmapLoader.decodeSampledFile(fullPath, -1, -1);
                              imageCache.put(String.valueOf(imgUrl.hashCode()), bmp);
                         } else {
                              Util.logInfo("getDrawable image:" + fullPath + " not existed, you maybe execute disableImageResourcePreload()");
                         }
                    }
               }

          }
     }
     
     /**
      * A stored response that has not expired is replayed through onResponse with no new request.
      * Otherwise the base behaviour sends CMD_LOAD.
      */
     @Override
     public void setEventListener(final AdEventListener eventListener) {
          if (response != null && !isAdExpired()) {
               Util.logInfo("popResponse!");
               this.eventListener = eventListener;
               // Moves to requestAdState first, so the replayed response is handled by the same
               // state a fresh request would be in.
               setState(requestAdState);
               onResponse(response);
          } else {
               super.setEventListener(eventListener);
          }
     }
     
     /**
      * 广告是否过期
      * @return
      *         true，广告过期
      *         false，广告未过期
      */
     public boolean isAdExpired() {
          boolean expired = false;
          if (response != null) {
               AdSlotInfo adSlotInfo = response.getFirstAd();
               if (adSlotInfo != null) {
                    Util.logInfo(" ad.expired  "+adSlotInfo.adType+"  adResponse.createTime "+ response.requestTime);
                    // adSlotInfo.adType is read here as a lifetime in minutes: with 30, a response
                    // whose requestTime is more than 1,800,000 ms old has expired, and a value of
                    // zero or less never expires.
                    if (adSlotInfo.adType> 0 && (System.currentTimeMillis() - response.requestTime) > (adSlotInfo.adType * 60 * 1000)) {
                         expired = true;
                         Util.logInfo("广告过期了");
                    }
               }
          }
          return expired;
     }
          
     private void reportFirstDisplay() {
          // The display state is set on every attach, while the report itself is sent only the
          // first time.
          setState(displayState);
          if (!reported) {
               Util.logInfo("NativeAdView First onDisplayed");
               ReportTask task = new ReportTask(response);
               task.reportEvent5();
               reported = true;
          }
     }

     @Override
     public void onImageDownloadFailed(String url) {
          Util.logInfo("fail to nativeAd res");
          // The failed URL travels with the command as its parameter.
          executeCommand(AdCommand.CMD_PRELOAD_FAILED, url);
     }

     @Override
     public void onImagesDownloaded(String url) {
          executeCommand(AdCommand.CMD_PRELOAD_DONE, url);
     }
     
     /**
      * 获取图片列表
      */
     public List<NativeAd.Image> getImages() {
          
          // Returns one image per image URL, using the preloaded bitmap when cached and
          // otherwise a lazily loading image. It throws when there are no images.
          if (response == null || response.getFirstAd() == null || response.getFirstAd().imageUrls.isEmpty()) {
               // sneakyThrow raises the SdkException without a throws clause on this getter; the
               // same pattern serves every getter below.
               throw sneakyThrow(new SdkException("NativeAd images not found"));
          }
          List<NativeAd.Image> images = new ArrayList<NativeAd.Image>();
          for (String element : response.getFirstAd().imageUrls) {
               if (imageCache != null) {
                    Bitmap bitmap = imageCache.get(String.valueOf(element.hashCode()));
                    if (bitmap != null) {
                         // A cached bitmap gives a ready drawable; without one, NativeImageImpl
                         // decodes the file itself on the first getDrawable call.
                         images.add(new NativeImageImpl(element, new BitmapDrawable(bitmap)));
                         continue;
                    }
               }
               images.add(new NativeImageImpl(element));
          }
          return images;
     }
     
     private List<String> getImageUrls() {
          List<String> res = null;
          if (response != null && response.getFirstAd() != null) {
               res = response.getFirstAd().imageUrls;
          }
          return res ;
     }
     
     /**
      * 获取标题
      */
     public String getTitle() {
          if (response == null || response.getFirstAd() == null) {
               // Like the other getters, this one throws when there is no response or no first ad,
               // and otherwise returns the field as stored.
               throw sneakyThrow(new SdkException("NativeAd title not found"));
          }
          return response.getFirstAd().title;
     }

     /**
      * 获取描述
      */
     public String getDescription() {
          if (response == null || response.getFirstAd() == null) {
               throw sneakyThrow(new SdkException("NativeAd description not found"));
          }
          return response.getFirstAd().description;
     }

     /**
      * 获取小图标
      */
     public NativeAd.Image getIcon() {
          if (response == null || response.getFirstAd() == null) {
               throw sneakyThrow(new SdkException("NativeAd Icon not found"));
          }
          if (imageCache != null) {// 预加载对象不为空
               // The icon comes from iconUrl, and the logo from logoUrl. Cache keys follow those
               // same fields.
               Bitmap bitmap = imageCache.get(String.valueOf(response.getFirstAd().iconUrl.hashCode()));
               if (bitmap != null) {
                    return new NativeImageImpl(response.getFirstAd().iconUrl, new BitmapDrawable(bitmap));
               }
          }
          // With no cached bitmap, the image falls back to lazy loading from the same
          // hashCode-named file.
          return new NativeImageImpl(response.getFirstAd().iconUrl);
     }
     
     private String getIconUrl() {
          String res = null;
          if (response != null && response.getFirstAd() != null) {
               res = response.getFirstAd().iconUrl;
          }
          return res ;
     }

     /**
      * 获取 logoPath
      */
     public NativeAd.Image getLogo() {
          if (response == null || response.getFirstAd() == null) {
               throw sneakyThrow(new SdkException("NativeAd Logo not found"));
          }
          if (imageCache != null) {
               Bitmap bitmap = imageCache.get(String.valueOf(response.getFirstAd().logoUrl.hashCode()));
               if (bitmap != null) {
                    return new NativeImageImpl(response.getFirstAd().logoUrl, new BitmapDrawable(bitmap));
               }
          }
          return new NativeImageImpl(response.getFirstAd().logoUrl);
     }
     
     private String getLogoUrl() {
          String res = null;
          if (response != null && response.getFirstAd() != null) {
               res = response.getFirstAd().logoUrl;
          }
          return res ;
     }
     
     /**
      * 获取logo位置
      */
     public int getLogoPosition() {
          if (response == null || response.getFirstAd() == null) {
               throw sneakyThrow(new SdkException("NativeAd logo_pos not found"));
          }
          return response.getFirstAd().logoPosition; 
     }

     /**
      * 获取 buttonContent
      */
     public String getButtonContent() {
          if (response == null || response.getFirstAd() == null) {
               throw sneakyThrow(new SdkException("NativeAd buttonContent not found"));
          }
          return response.getFirstAd().buttonText;
     }
     
     /**
      * 点击广告区域、logo、buttonContent时，都属于点击广告
      */
     @Override
     public void onClickAd() {
          // The first click URL must exist. A click is reported only when clickType is 1.
          Util.logInfo("NativeAdView onCLickAd");
          // The command carries the first click URL, so clickUrlList must hold at least one entry.
          executeCommand(AdCommand.CMD_CLICK_AD, response.getFirstAd().clickUrlList.get(0));
          if (response.getFirstAd().clickType == 1) {
               ReportTask reportTask = new ReportTask(response);
               reportTask.reportClick();
          }
     }

    @Override
    public void onClickLogo() {
    }

    @Override
    public void onClickButtonToAction() {
    }

    @Override
    public void onAdOverTime() {
    }
     
     @Override
     public void onDetachedFromWindow() {
          // Detaching from the window returns the controller to the idle state.
          setState(idleState);
     }
     
     @Override
     public void onAttachedToWindow() {
          // Attaching the view counts as displaying it.
          reportFirstDisplay();// 上报第一次显示
     }

     public void reportClick() {
          // This method only removes the response from the AdMemoryQueue and sends no report.
          AdMemoryQueue.getInstance().remove(response);
     }

     // Throws the given exception without declaring it.
     @SuppressWarnings("unchecked")
     private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
          throw (T) thrown;
     }
     
}
