/*
 * Watches MediaStore for new images and reports likely screenshots. init stores the Application,
 * and startListener registers a ContentObserver that runs on the main looper. Each change queries
 * the newest image by date added. A path that contains a keyword, was added within ten seconds of
 * now and differs from the last reported path goes to the listener. stopListener unregisters the
 * observer.
 */
package com.brivitro.framework.zmas.feedback;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 截屏监听：监听媒体库图片的新增，最新一张图片路径含截屏关键字且在10秒内加入时回调onShot
 */
public class ScreenShotHelper {

    /**
     * Matched as substrings of the lower-cased path.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "截屏"};
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static ScreenShotHelper instance;

    private Application application;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    /**
     * Remembers the last reported path because several onChange calls can arrive for one image;
     * the same path is never reported twice in a row.
     */
    private String lastPath;

    private ScreenShotHelper() {
    }

    public static ScreenShotHelper getInstance() {
        if (instance == null) {
            instance = new ScreenShotHelper();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setScreenShotListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListener() {
        // Does nothing before init or while an observer is registered, so repeated calls register
        // only one observer.
        if (application == null || observer != null) {
            return;
        }
        // The main-looper Handler makes onChange, and so the query and the listener callback, run
        // on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                handleChange();
            }
        };
        // notifyForDescendants is true, so changes to individual image URIs under the collection
        // also trigger the observer.
        application.getContentResolver().registerContentObserver(IMAGES_URI, true, observer);
    }

    public void stopListener() {
        // Setting observer back to null lets startListener register again later.
        if (observer != null) {
            application.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void handleChange() {
        Cursor cursor = null;
        try {
            cursor = application.getContentResolver().query(IMAGES_URI, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Column indexes follow PROJECTION: 0 is the file path, 1 is the time it was added.
            String path = cursor.getString(0);
            long dateAdded = cursor.getLong(1);
            // date_added以秒计
            if (isScreenShot(path) && Math.abs(System.currentTimeMillis() / 1000 - dateAdded) <= 10
                    && !TextUtils.equals(path, lastPath)) {
                lastPath = path;
                if (listener != null) {
                    listener.onShot(path);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from the query, is logged and swallowed so
            // the observer keeps running.
            FeedbackLog.e("ScreenShot:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isScreenShot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Locale.ROOT keeps lower-casing the same whatever the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public interface OnScreenShotListener {
        void onShot(String path);
    }
}
