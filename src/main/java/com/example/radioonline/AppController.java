/*
 * Builds one Volley request queue, backed by a disk cache in the app's cache folder and an
 * HttpURLConnection network stack, starts it, and wraps it in an ImageLoader with an in-memory
 * bitmap cache. The static instance set in onCreate gives the rest of the app that queue and
 * loader, and getInstance returns null until the platform has called onCreate.
 */
package com.example.radioonline;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // LruCache without a sizeOf override counts entries, so at most 50 bitmaps stay in
            // memory and the least recently used one is evicted first.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    public static AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
