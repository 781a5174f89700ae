/*
 * Process-wide loader for asset thumbnails. getDrawable answers from an in-memory LRU cache, or
 * queues a decode on one shared background thread. The result is posted to the main thread, where
 * it is cached and handed to a ThumbnailLoadListener, so entries are only ever added on the main
 * thread.
 */
package com.welrotro.techwp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps the most recent ones in memory.
 */
public final class ThumbnailCache {

    /**
     * One thread serves every instance, so decodes run one at a time in the order they were
     * requested.
     */
    private static final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private static ThumbnailCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most 64 drawables, counted per entry rather than by bytes, and evicts the least
     * recently used first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);

    private ThumbnailCache(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        // The instance is tied to the application context. A different application context
        // replaces the instance and starts with an empty cache.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the cached drawable of the asset, or null, in which case the asset is decoded in the
     * background and handed to the listener on the main thread
     */
    public BitmapDrawable getDrawable(final String assetPath, final ThumbnailLoadListener listener) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // A path requested again before its first decode finishes is queued and decoded a second
        // time.
        decoder.execute(() -> {
            BitmapDrawable drawable = null;
            try (InputStream is = context.getAssets().open(assetPath)) {
                drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
            } catch (IOException e) {
                e.printStackTrace();
            }
            final BitmapDrawable loaded = drawable;
            mainHandler.post(() -> {
                // Failed decodes are not cached, so a later request tries again. The listener
                // still receives null.
                if (loaded != null) {
                    cache.put(assetPath, loaded);
                }
                listener.onThumbnailLoaded(loaded);
            });
        });
        return null;
    }
}
