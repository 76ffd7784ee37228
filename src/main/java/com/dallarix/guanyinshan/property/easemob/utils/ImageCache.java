/*
 * A lazily created single holder of an LRU map from string keys to bitmaps.
 */
package com.dallarix.guanyinshan.property.easemob.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天图片的内存缓存
 */
public class ImageCache {

    private static ImageCache imageCache;

    /**
     * With the default entry size of 1, the limit of 20 means twenty bitmaps, and the least
     * recently used one is evicted first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

    private ImageCache() {
    }

    /**
     * synchronized, so two threads making the first call cannot create two instances.
     */
    public static synchronized ImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    /**
     * Returns null when the key is absent.
     */
    public Bitmap get(String key) {
        return cache.get(key);
    }
}
