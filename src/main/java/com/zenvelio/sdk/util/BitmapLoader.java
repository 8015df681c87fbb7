package com.zenvelio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the downloaded ad images and the toolbar icons shipped in the app's assets.
 */
public class BitmapLoader {

    /**
     * {width, height} of the image file, read from its header only.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Full size when width or height is 0 or less; otherwise sampled down by powers of two while
     * both sides stay at least the size asked for.
     */
    public static Bitmap decodeSampledFile(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            return BitmapFactory.decodeFile(path);
        }
        int[] size = getImageSize(path);
        int sampleSize = 1;
        while (size[0] / (sampleSize * 2) >= width && size[1] / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The downloaded file of that name under Util.getRootPath().
     */
    public static Bitmap loadCacheBitmap(Context context, String name) {
        return BitmapFactory.decodeFile(Util.getRootPath() + File.separator + name);
    }

    /**
     * The file of that name in the app's assets, or null if it cannot be read.
     */
    public static Bitmap loadFileBitmap(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Util.logError("load asset " + name + ": " + e);
            return null;
        } finally {
            Util.closeQuietly(in);
        }
    }
}
