/*
 * Loads pictures from URLs into ImageViews. Each request first shows a cached bitmap or the
 * default image. Otherwise it downloads on one of three background threads, stores the bitmap in a
 * shared in-memory LRU cache and posts the result to the main thread. All loaders share the cache,
 * thread pool and pending map; only the default image belongs to an instance. A view that has
 * since been asked for another URL ignores the older result. The cache starts at one eighth of the
 * heap limit and initCache can resize it.
 */
package com.belvito.entity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Description : 网络图片加载, 后台线程下载, 内存缓存, 失败时显示默认图
 */
public class ImageLoader {

    /**
     * Sized in bytes because sizeOf counts bitmap bytes; a 256 MB maxMemory gives a 32 MB cache.
     */
    private static LruCache<String, Bitmap> cache = newCache((int) (Runtime.getRuntime().maxMemory() / 8));
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader");
            // Daemon threads do not keep the process's VM alive on their own.
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Results are posted to the main looper, where views may be changed.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The URL each view waits for, so a recycled row never shows the picture of an earlier request.
     */
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private int defaultImage;

    /**
     * The Context is not kept.
     */
    public ImageLoader(Context context, int defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * Sizes the shared memory cache; called once at start-up.
     */
    static void initCache(int maxBytes) {
        // Replaces the cache with a new empty one, dropping any bitmaps already cached.
        cache = newCache(maxBytes);
    }

    private static LruCache<String, Bitmap> newCache(int maxBytes) {
        return new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry by its pixel bytes, e.g. a 100×100 ARGB_8888 bitmap weighs
                // 40,000.
                return value.getByteCount();
            }
        };
    }

    /**
     * Shows the default image at once; a path ending in "null" keeps it.
     */
    public void loadImage(final String url, final ImageView view) {
        // Recorded before any early return, so even a null or cached request replaces an older
        // pending URL, and that older download's result is then dropped.
        synchronized (pending) {
            pending.put(view, url);
        }
        // A URL built from a missing name, such as a base plus "null", is never fetched.
        if (url == null || url.endsWith("null")) {
            view.setImageResource(defaultImage);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Covers whatever the reused view showed until the download finishes.
        view.setImageResource(defaultImage);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // Written from the worker thread; LruCache methods are synchronized.
                    cache.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            // A view reused for another URL since this request drops the result;
                            // only the request that matches removes the entry.
                            if (!url.equals(pending.get(view))) {
                                return;
                            }
                            pending.remove(view);
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            // A failed download puts the default image back.
                            view.setImageResource(defaultImage);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read limits stop a worker thread from being held
            // indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, which the caller treats like a
            // failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return on a bad status.
                conn.disconnect();
            }
        }
    }
}
