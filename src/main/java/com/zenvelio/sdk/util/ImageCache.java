package com.zenvelio.sdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmaps by key, bounded to an eighth of the heap (sizes counted in KB).
 */
public class ImageCache {

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };

    /**
     * A null bitmap (a file that did not decode) is not stored.
     */
    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
