/*
 * Lazily creates one shared object that holds a Volley queue and an ImageLoader. The loader's
 * cache keeps recent bitmaps in memory, and every caller gets the same ImageLoader.
 */
package com.dorrilix.protestantmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the app, and an image loader over it with an in-memory cache.
 */
public class MySingleton {
    private static MySingleton instance;
    private final ImageLoader imageLoader;

    private MySingleton(Context context) {
        // The application context outlives any activity, so the queue does not hold on to the
        // first caller's activity.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries here because sizeOf is not overridden, so at most 20 bitmaps
            // are kept whatever their size; the least recently used one is dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance; the context
     * is used only on the first call.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
