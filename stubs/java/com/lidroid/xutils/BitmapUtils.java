// Stand-in for xUtils 2 BitmapUtils (com.lidroid.xutils): loads a picture from an http URL into an ImageView
// off the main thread, scaled to the config's max size, with an optional disk cache and no memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapUtils {
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private boolean diskCacheEnabled = true;
    private int threadPoolSize = 3;
    private ExecutorService executor;
    private boolean paused;

    public BitmapUtils(Context context) {
        cacheDir = new File(context.getCacheDir(), "xbitmap");
    }

    public void configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
    }

    // No memory cache is kept (the app only turns it off).
    public void configMemoryCacheEnabled(boolean enabled) {
    }

    public void configThreadPoolSize(int size) {
        threadPoolSize = size;
    }

    public void pauseTasks() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * Only http URLs load here, and the config's animation is never played; xUtils also reads
     * local file and assets paths and animates the finished image.
     */
    public void display(View container, final String uri, final BitmapDisplayConfig config) {
        final ImageView view = (ImageView) container;
        view.setTag(uri);
        view.setImageDrawable(config.getLoadingDrawable());
        if (executor == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true); // idle threads end, as screens make a new BitmapUtils each time
            executor = pool;
        }
        executor.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    synchronized (lock) {
                        while (paused) {
                            lock.wait();
                        }
                    }
                    bitmap = decode(load(uri), config);
                } catch (Exception e) {
                    // shown as the load-failed drawable
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (!Objects.equals(uri, view.getTag())) {
                            return;
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else {
                            view.setImageDrawable(config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    private byte[] load(String uri) throws Exception {
        File file = null;
        if (diskCacheEnabled) {
            String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16);
            file = new File(cacheDir, name);
            if (file.exists()) {
                return Files.readAllBytes(file.toPath());
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        byte[] data;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
            }
            InputStream in = conn.getInputStream();
            data = in.readAllBytes();
            in.close();
        } finally {
            conn.disconnect();
        }
        if (file != null) {
            cacheDir.mkdirs();
            File tmp = File.createTempFile("part", null, cacheDir);
            Files.write(tmp.toPath(), data);
            tmp.renameTo(file);
        }
        return data;
    }

    private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        BitmapSize max = config.getBitmapMaxSize();
        if (max != null) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inSampleSize = Math.max(1, Math.max(opts.outWidth / max.getWidth(), opts.outHeight / max.getHeight()));
            opts.inJustDecodeBounds = false;
        }
        opts.inPreferredConfig = config.getBitmapConfig();
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
