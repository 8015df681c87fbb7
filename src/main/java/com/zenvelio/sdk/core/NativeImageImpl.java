/*
 * Native ad image whose pixels come lazily from a file under the SDK root path, named by the URL's
 * hashCode plus .png. NativeAdController uses the same naming when it fills its cache. A drawable
 * passed in is returned as is. Otherwise getDrawable or getDrawableScaled decodes the file on the
 * first call and keeps the result. getWidth and getHeight read the file's size once and keep both
 * values, so whichever runs first also fills in the other.
 */
package com.zenvelio.sdk.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenvelio.sdk.util.BitmapLoader;
import com.zenvelio.sdk.util.Util;

import java.io.File;

public class NativeImageImpl extends NativeAd.Image {
    private final String url;
    private Drawable drawable;
    
    /**
     * -1 means the size is not yet known; getWidth and getHeight treat any value of zero or less
     * as unknown.
     */
    private int width = -1;
    private int height = -1;
    
    public NativeImageImpl(String url) {
         this.url = url;
         this.drawable = null;
    }
    
    public NativeImageImpl(String url, int width, int height, Drawable drawable) {
         this.url = url;
         this.drawable = drawable;
         this.width = width;
         this.height = height;
    }
    
    public NativeImageImpl(String url, Drawable drawable) {
         this.url = url;
         this.drawable = drawable;
    }
    
    @Override
    public String getUrl() {
         return url;
    }
    
    @Override
    public int getWidth() {
         if (width > 0) {
              return width;
         }
         
         // For example, the url "abc" has hashCode 96354, so the file looked for is
         // root/96354.png.
         String fullPath = Util.getRootPath() + File.separator + url.hashCode() + ".png";  
         if (Util.fileExists(fullPath)) {
              int[] size = BitmapLoader.getImageSize(fullPath);
              if (size != null && size.length >= 2) {
                   width = size[0];
                   height = size[1];
              }
         }
         // The width stays -1 when the file is missing or its size can't be read, so a later call
         // tries the file again.
         return width;
    }

    @Override
    public int getHeight() {
         if (height > 0) {
              return height;
         }

         String fullPath = Util.getRootPath() + File.separator + url.hashCode() + ".png";  
         if (Util.fileExists(fullPath)) {
              int[] size = BitmapLoader.getImageSize(fullPath);
              if (size != null && size.length >= 2) {
                   width = size[0];
                   height = size[1];
              }
         }
         return height;
    }

    @Override
    public Drawable getDrawable() {

         if (drawable != null) {
              return drawable;
         }
         if (!TextUtils.isEmpty(url)) {
              drawable = loadDrawable(url);
         } else {
              Util.logError("NativeImage getDrawable url is empty");
         }
         return drawable;
    }
    
    public Drawable getDrawableScaled(int width, int height) {

         // A drawable already held wins, so the requested size is ignored after the first
         // successful load.
         if (drawable != null) {
              return drawable;
         }
         if (!TextUtils.isEmpty(url)) {
              // The requested size is stored before decoding, so getWidth and getHeight return it
              // from then on, even when the file turns out to be missing.
              this.width = width;
              this.height = height;
              drawable = loadDrawableScaled(url, width, height);
         } else {
              Util.logError("NativeImage getDrawable url is empty");
         }
         return drawable;
    }

    private Drawable loadDrawable(String fileName) {
         return loadDrawableScaled(fileName, -1, -1);
    }
    
    private Drawable loadDrawableScaled(String fileName, int width, int height) {
         
         String fullPath = Util.getRootPath() + File.separator + fileName.hashCode() + ".png";  
         if (Util.fileExists(fullPath)) {
              Bitmap bitmap = BitmapLoader.decodeSampledFile(fullPath, width, height);
              return toDrawable(bitmap);
         } else {
              Util.logInfo("getDrawable image:" + fullPath + " not existed, you maybe execute disableImageResourcePreload()");
              // A null result is not cached, so the next getDrawable call tries the file again.
              return null;
         }
    }
    
    private Drawable toDrawable(Bitmap bmp) {
         return new BitmapDrawable(bmp);
    }
}
