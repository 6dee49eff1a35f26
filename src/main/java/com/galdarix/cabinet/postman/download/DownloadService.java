/*
 * Started service that downloads one file into the app's external Downloads folder and shows
 * progress in a single notification. onStartCommand reads the url extra and starts a background
 * thread unless a download is already running. The thread streams the body to disk, then posts the
 * result and stops the service. One builder made in onCreate is reused under the same id, so each
 * post replaces the last.
 */
package com.galdarix.cabinet.postman.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包（extra "url"）到应用的下载目录，在通知栏显示下载进度，完成或失败后停止
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFY_ID = 1001;

    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * Set before the thread starts and cleared when download ends, so a start during a download is
     * ignored.
     */
    private boolean isDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("版本更新")
                .setOnlyAlertOnce(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like a missing url, and nothing is downloaded.
        final String url = intent == null ? null : intent.getStringExtra("url");
        // 正在下载时再次启动不重复下载
        if (!TextUtils.isEmpty(url) && !isDownloading) {
            isDownloading = true;
            showProgress(0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url);
                }
            }).start();
        }
        // Not sticky: if the process is killed mid-download, the system does not restart the
        // service, and the download is not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getFileName(url));
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            // A non-success status or missing body is handled by the catch below, the same way as
            // a network error.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server gives no size; then no percentage updates appear
            // before the result.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long sum = 0;
            int progress = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                // 进度变化时才更新通知
                if (total > 0 && sum * 100 / total > progress) {
                    progress = (int) (sum * 100 / total);
                    showProgress(progress);
                }
            }
            out.close();
            response.close();
            showResult("下载完成：" + file.getName());
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            file.delete();
            showResult("下载失败，请稍后重试");
        }
        // Reached after both success and failure, so a later start can download again. stopSelf
        // then ends the service.
        isDownloading = false;
        stopSelf();
    }

    /**
     * 取url最后一段作为文件名，例如 http://host/app/v2.apk 得到 v2.apk
     */
    private String getFileName(String url) {
        // A url ending in / gives an empty name, which falls back to update.apk. A query such as
        // a.apk?v=2 is cut to a.apk.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return TextUtils.isEmpty(name) ? "update.apk" : name;
    }

    private void showProgress(int progress) {
        builder.setContentText("正在下载 " + progress + "%").setProgress(100, progress, false).setOngoing(true);
        manager.notify(NOTIFY_ID, builder.build());
    }

    private void showResult(String text) {
        // A max of 0 removes the progress bar, and ongoing false lets the user dismiss the result.
        builder.setContentText(text).setProgress(0, 0, false).setOngoing(false);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
