/*
 * Loads both photos and videos for the picker. run() queries each scanner on whatever thread
 * executes it, then posts a Runnable to the UI thread. That Runnable groups the two lists with
 * MediaHandler.getMediaFolder and passes the folders to the callback's onSuccess. The context must
 * be an Activity for that hop, since it is cast to one.
 */
package com.brivitro.framework.photo.media.task;

import android.app.Activity;
import android.content.Context;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.media.scanner.MediaHandler;
import com.brivitro.framework.photo.media.scanner.MediaScannerCallBack;
import com.brivitro.framework.photo.media.scanner.PhotoScanner;
import com.brivitro.framework.photo.media.scanner.VideoScanner;

import java.util.ArrayList;

public class MediaLoadTask implements Runnable {
    private PhotoScanner mPhotoScanner;
    private VideoScanner mVideoScanner;

    private Context mContext;
    private MediaScannerCallBack mMediaLoadCallBack;

    public MediaLoadTask(Context context, MediaScannerCallBack callBack) {
        mContext = context;
        mMediaLoadCallBack = callBack;

        mPhotoScanner = new PhotoScanner(context);
        mVideoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        // With no callback the scan is skipped entirely, because nothing could receive its result.
        if (mMediaLoadCallBack != null) {
            // Both lists start empty, so the grouping step still gets a list for any scanner whose
            // query is skipped.
            ArrayList<MediaFile> photos = new ArrayList<>();
            ArrayList<MediaFile> videos = new ArrayList<>();

            if (mPhotoScanner != null) {
                photos = mPhotoScanner.queryMedia();
            }

            if (mVideoScanner != null) {
                videos = mVideoScanner.queryMedia();
            }

            // Copied into final locals so the anonymous UI-thread Runnable can capture them.
            final ArrayList<MediaFile> photoList = photos;
            final ArrayList<MediaFile> videoList = videos;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMediaLoadCallBack.onSuccess(MediaHandler.getMediaFolder(mContext, photoList, videoList));
                }
            });
        }
    }
}
