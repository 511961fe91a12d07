// Stand-in for Phenix, the image loader: a URL (http(s), a wrapped asset, or a file path) is
// read (network through the HTTP loader set up by TBNetwork4Phenix, kept in the disk cache),
// decoded by Pexode within the requested size, kept in a memory cache, and handed to the
// success or the failure listener on the main thread.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.taobao.phenix.bytes.BytesPoolBuilder;
import com.taobao.phenix.cache.DiskCacheBuilder;
import com.taobao.phenix.compat.SimpleDiskCacheSupplier;
import com.taobao.phenix.loader.HttpLoader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    private final DiskCacheBuilder diskCacheBuilder = new DiskCacheBuilder();
    private final BytesPoolBuilder bytesPoolBuilder = new BytesPoolBuilder();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    Context context;
    boolean skipGenericTypeCheck;
    volatile HttpLoader httpLoader;
    private int loadThreads = 2;
    private int decodeThreads;
    ExecutorService loadExecutor;
    ExecutorService decodeExecutor;
    LruCache<String, BitmapDrawable> memoryCache;

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    /** Skips the check that the loaded bytes start like a known image type before decoding. */
    public Phenix skipGenericTypeCheck(boolean skip) {
        skipGenericTypeCheck = skip;
        return this;
    }

    public DiskCacheBuilder diskCacheBuilder() {
        return diskCacheBuilder;
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return bytesPoolBuilder;
    }

    public void setHttpLoader(HttpLoader loader) {
        httpLoader = loader;
    }

    public synchronized void setScheduler(int loadThreads, int decodeThreads) {
        this.loadThreads = loadThreads;
        this.decodeThreads = decodeThreads;
    }

    /** Creates the threads and caches from the settings given so far; later calls change nothing. */
    public synchronized void build() {
        if (loadExecutor != null) {
            return;
        }
        if (context == null) {
            throw new IllegalStateException("Phenix.with(Context) must come before build()");
        }
        loadExecutor = Executors.newFixedThreadPool(loadThreads);
        decodeExecutor = decodeThreads > 0 ? Executors.newFixedThreadPool(decodeThreads) : null;
        memoryCache = new LruCache<String, BitmapDrawable>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    /** The disk cache folder of the current context. */
    File diskCacheDir() {
        File dir = (diskCacheBuilder.getSupplier() != null ? diskCacheBuilder.getSupplier()
                : new SimpleDiskCacheSupplier()).getCacheDir(context);
        dir.mkdirs();
        return dir;
    }

    public PhenixCreator load(String url) {
        build();
        return new PhenixCreator(this, url);
    }

    /** Empties the memory cache and the disk cache. */
    public void clearAll() {
        if (memoryCache == null) {
            return;
        }
        memoryCache.evictAll();
        File[] files = diskCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
