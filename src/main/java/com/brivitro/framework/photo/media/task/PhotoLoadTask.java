/*
 * Photo-only loader. run() queries the PhotoScanner on the executing thread, then on the UI thread
 * groups the photos with MediaHandler.getImageFolder and delivers the folders to the callback. The
 * context must be an Activity because it is cast to one for runOnUiThread.
 */
package com.brivitro.framework.photo.media.task;

import android.app.Activity;
import android.content.Context;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.media.scanner.MediaHandler;
import com.brivitro.framework.photo.media.scanner.MediaScannerCallBack;
import com.brivitro.framework.photo.media.scanner.PhotoScanner;

import java.util.ArrayList;

public class PhotoLoadTask implements Runnable {

    private PhotoScanner mPhotoScanner;

    private Context mContext;
    private MediaScannerCallBack mMediaLoadCallBack;

    public PhotoLoadTask(Context context, MediaScannerCallBack callBack) {
        mContext = context;
        mMediaLoadCallBack = callBack;


        mPhotoScanner = new PhotoScanner(context);
    }

    @Override
    public void run() {
        // Without a callback no scan runs at all.
        if (mMediaLoadCallBack != null) {
            // Starts empty so the grouping step still receives a list if the query is skipped.
            ArrayList<MediaFile> photos = new ArrayList<>();

            if (mPhotoScanner != null) {
                photos = mPhotoScanner.queryMedia();
            }
            // Final copy so the UI-thread Runnable can capture it.
            final ArrayList<MediaFile> result = photos;

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMediaLoadCallBack.onSuccess(MediaHandler.getImageFolder(mContext, result));
                }
            });
        }
    }
}
