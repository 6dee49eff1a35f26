/*
 * Plain stand-in: no package served here re-encodes video, so compressVideoMedium copies the
 * source file unchanged to the destination (no re-encoding, no size reduction). The listener calls
 * keep their order: onStart, onProgress while copying, then onSuccess or onFail on the main thread.
 */
package com.brivitro.framework.compress.video;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    /**
     * onStart runs synchronously on the calling thread; progress, success and failure are posted
     * to the main looper from a new background thread.
     */
    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing or empty source gives total 0, and every chunk then reports 100.
                long total = new File(srcPath).length();
                long copied = 0;
                byte[] buffer = new byte[64 * 1024];
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        copied += read;
                        // A new final value is taken on each pass for the posted Runnable; a 200
                        // KB file read in 64 KB chunks reports 32, 64, 96, then 100.
                        final float percent = total > 0 ? copied * 100f / total : 100f;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Any read or write error posts onFail only, and the destination may hold a
                    // partial copy.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    });
                    return;
                }
                // Posted after try-with-resources has closed both streams, and one handler keeps
                // post order, so every onProgress arrives before onSuccess.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        }).start();
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /**
         * @param percent 0 to 100
         */
        void onProgress(float percent);
    }
}
