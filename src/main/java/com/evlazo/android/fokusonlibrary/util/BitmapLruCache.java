/*
 * Gives Volley's ImageLoader an in-memory bitmap cache keyed by the key it passes, evicting the
 * least recently used entries once the total bytes exceed the limit.
 */
package com.evlazo.android.fokusonlibrary.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache: an LruCache of bitmaps sized in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSizeInBytes) {
        super(maxSizeInBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Sizing by byte count makes the limit a byte budget: a 100x100 ARGB_8888 bitmap counts as
        // 40000.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
