/*
 * Holds one started Volley RequestQueue for the process and an ImageLoader that sends its image
 * requests through that same queue. The first getInstance call builds both objects from the given
 * context; later calls return them and ignore their argument. The queue uses a disk cache in a
 * "volley" subfolder of the app's cache directory, HurlStack transport and 8 network threads. The
 * ImageLoader's in-memory bitmap cache is sized from the device's memory class.
 */
package com.evlazo.android.fokusonlibrary.access.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.evlazo.android.fokusonlibrary.util.BitmapLruCache;

import java.io.File;

public class VolleyQueueSingleton {
    private static VolleyQueueSingleton sInstance;

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private static final String DEFAULT_CACHE_DIR = "volley";

    public static VolleyQueueSingleton getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyQueueSingleton(context);
        }

        return sInstance;
    }

    private VolleyQueueSingleton(Context context) {
        // Only the application context is handed to the queue set-up, so the queue keeps no
        // reference to the caller's component.
        mRequestQueue = createRequestQueue(context.getApplicationContext());

        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // One eighth of the memory class expressed in bytes; for example, a memory class of 64
        // gives 1024 * 1024 * 64 / 8 = 8,388,608.
        int cacheSize = 1024 * 1024 * memClass / 8;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }

    /**
     * Creates a new request queue with a disk based cache, and returns it.
     */
    private RequestQueue createRequestQueue(Context ctx) {
        File cacheDir = new File(ctx.getCacheDir(), DEFAULT_CACHE_DIR);

        try {
            String pkg = ctx.getPackageName();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkg, 0);
            String userAgent = pkg + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HurlStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);
        // The queue's third argument sets the number of network dispatcher threads; start() is
        // needed before any added request is processed.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 8);
        queue.start();

        return queue;
    }

    /**
     * Adds a request to the singleton's queue.
     */
    public <T> Request<T> add(Request<T> req) {
        // Returns the request that was passed in, as Volley's add does, so callers can keep it to
        // cancel it later.
        return mRequestQueue.add(req);
    }

    /**
     * Gives access to the singleton's queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }


    /**
     * Gives access to the singleton's image loader.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }



}
