/*
 * Decodes asset images on one background thread and keeps the results in an in-memory LRU cache. A
 * single instance is shared app-wide through getInstance. loadImage answers from the cache at once
 * when it can; otherwise it queues a decode, stores the result, and posts it to the caller's
 * callback on the main looper.
 */
package com.bririvio.butterflieswallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the app's assets off the main thread and keeps the decoded images in memory.
 * One instance serves the whole app.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Resources resources;
    /**
     * One worker thread runs the decodes one at a time, in request order; two requests for the
     * same uncached path each decode it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller means the singleton does not
            // hold on to an activity after it has finished.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image at once, or null after starting to load it; the loaded image then
     * goes to the callback on the main thread.
     */
    public BitmapDrawable loadImage(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream stream = resources.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    Log.w("ImageCache", "Cannot read " + assetPath, e);
                }
                // For an unreadable or undecodable asset nothing is cached and the callback is
                // never called, so the waiting view stays empty.
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                // The image is stored from the worker before the post, so a loadImage call made
                // after delivery finds it in the cache.
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
