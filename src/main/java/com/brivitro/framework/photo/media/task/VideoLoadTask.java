/*
 * Video-only loader. run() queries the VideoScanner on the executing thread, then on the UI thread
 * groups the videos with MediaHandler.getVideoFolder and hands the folders to the callback. The
 * context must be an Activity because it is cast to one for runOnUiThread.
 */
package com.brivitro.framework.photo.media.task;

import android.app.Activity;
import android.content.Context;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.media.scanner.MediaHandler;
import com.brivitro.framework.photo.media.scanner.MediaScannerCallBack;
import com.brivitro.framework.photo.media.scanner.VideoScanner;

import java.util.ArrayList;

public class VideoLoadTask implements Runnable {

    private VideoScanner mVideoScanner;

    private Context mContext;
    private MediaScannerCallBack mMediaLoadCallBack;

    public VideoLoadTask(Context context, MediaScannerCallBack callBack) {
        mContext = context;
        mMediaLoadCallBack = callBack;

        mVideoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        // Without a callback no scan runs at all.
        if (mMediaLoadCallBack != null) {
            // Starts empty so the grouping step still receives a list if the query is skipped.
            ArrayList<MediaFile> scanned = new ArrayList<>();

            if (mVideoScanner != null) {
                scanned = mVideoScanner.queryMedia();
            }
            // Final copy so the UI-thread Runnable can capture it.
            final ArrayList<MediaFile> videos = scanned;

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMediaLoadCallBack.onSuccess(MediaHandler.getVideoFolder(mContext, videos));
                }
            });
        }
    }
}
