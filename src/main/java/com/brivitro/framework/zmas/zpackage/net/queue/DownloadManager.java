/*
 * Keeps downloaded files in the app's cache directory under zmas/package/rn and names each one by
 * the MD5 of its URL, so the same URL always maps to the same file. Download and delete requests
 * go through a serial executor backed by one worker thread, so they start one at a time in
 * submission order. Results and progress are posted to the main thread through mainHandler. The
 * first getInstance call requires PackageManager to already hold the application, because the
 * constructor reads its cache directory.
 */
package com.brivitro.framework.zmas.zpackage.net.queue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.DownLoadCallBack;
import com.brivitro.framework.zmas.zpackage.LoadFileCallback;
import com.brivitro.framework.zmas.zpackage.PackageLog;
import com.brivitro.framework.zmas.zpackage.PackageManager;
import com.brivitro.framework.zmas.zpackage.utils.MD5Util;

import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    private static DownloadManager instance;
    private File downloadDir;
    /**
     * Bound to the main looper, so every LoadFileCallback call made through it runs on the UI
     * thread.
     */
    private final Handler mainHandler;

    private DownloadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        Context application = PackageManager.getInstance().getApplication();
        File cacheDir = application.getCacheDir();
        downloadDir = new File(cacheDir, "zmas/package/rn");
        PackageLog.d("RN资源缓存路径：" + downloadDir.getPath());
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The static executor is assigned here, so it stays null until the first instance is
        // built.
        executor = new SerialExecutor();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * A null callback is allowed, as preLoad passes; the file is then fetched without any
     * reporting.
     */
    public void addDownloadTask(final String path, final LoadFileCallback loadFileCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(path, loadFileCallback);
            }
        });
    }

    private void download(final String path, final LoadFileCallback loadFileCallback) {
        // The MD5 of the URL is the cache name, so a repeated URL finds the existing file and no
        // request is made.
        final String fileName = MD5Util.getMD5String(path);
        final File file = new File(downloadDir, fileName);
        if (file.exists()) {
            if (loadFileCallback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadFileCallback.onSuccess(file.getPath());
                    }
                });
            }
        } else {
            final String savePath = downloadDir.getAbsolutePath();
            // Downloads into the .tmp name and renames only on success, so a partial download is
            // never matched by the cache check above.
            final String saveName = fileName + ".tmp";
            File tmpfile = new File(savePath, saveName);
            // Clears a leftover temp file from an earlier attempt before starting.
            if (tmpfile.exists()) {
                tmpfile.delete();
            }
            ZNet.downLoad()
                    .url(path).execute(new DownLoadCallBack(savePath, saveName) {
                @Override
                public void onProgress(final float progress, final long total) {
                    if (loadFileCallback != null) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                loadFileCallback.onProgress(progress, total);
                            }
                        });
                    }
                }

                @Override
                public void onError(final Exception e) {
                    // Drops the partial temp file so the next attempt starts clean.
                    File tmpfile = new File(savePath, saveName);
                    if (tmpfile.exists()) {
                        tmpfile.delete();
                    }
                    if (loadFileCallback != null) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                loadFileCallback.onError(e);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(File file) {
                    File destination = new File(savePath, fileName);
                    // If the rename fails, the caller still gets the file, but under its .tmp
                    // path, so the next request for this URL misses the cache and downloads again.
                    boolean rename = file.renameTo(destination);
                    final String filePath = rename ? destination.getAbsolutePath() : file.getAbsolutePath();
                    if (rename) {
                        file.delete();
                    }
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (loadFileCallback != null) {
                                loadFileCallback.onSuccess(filePath);
                            }
                        }
                    });
                }
            });
        }
    }

    public void addDeleteTask(final String path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delete(path);
            }
        });
    }

    /**
     * Removes only the finished file named by the URL's MD5; a missing file is ignored.
     */
    private void delete(final String path) {
        String fileName = MD5Util.getMD5String(path);
        File file = new File(downloadDir, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static Executor executor;

    // Runs submitted tasks one after another, in submission order
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        /**
         * The task currently handed to the pool; null means idle, which lets the next execute call
         * start work immediately.
         */
        Runnable mActive;

        /**
         * Wraps each task so scheduleNext runs in finally even if the task throws. E.g. submit A
         * then B: A is polled and started because mActive is null, while B waits in mTasks until
         * A's finally polls it.
         */
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * Synchronized with execute so polling and setting mActive cannot interleave with a new
         * submission; when the deque is empty, mActive becomes null again.
         */
        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    /**
     * Names worker threads MyDownloadManager #1, #2 and so on.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MyDownloadManager #" + mCount.getAndIncrement());
        }
    };

    /**
     * Bounded at 1024 pending tasks, though SerialExecutor hands over only one task at a time.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(1024);

    /**
     * One core and one maximum thread; the one-second keep-alive applies only to threads above the
     * core count, so the single worker stays alive.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1,
            1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    public File getDownloadDir() {
        return downloadDir;
    }
}
