/*
 * Reads every video in the external MediaStore video collection, newest first by the date taken,
 * with no MIME type filter. BaseMediaScanner.queryMedia sends the query built from these hooks,
 * and parse turns each row into a video MediaFile. Unlike PhotoScanner, it also reads each video's
 * duration column and passes it to the MediaFile.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

public class VideoScanner extends BaseMediaScanner<MediaFile> {
    public static final int ALL_IMAGES_FOLDER         = -1;

    public VideoScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        // DURATION is requested because parse stores it in the MediaFile, which the photo
        // projection does not do.
        return new String[]{MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN};
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        // The duration is passed through as read from the DURATION column, without any conversion.
        return new MediaFile(MediaType.VIDEO, path, mimeType, bucketId, bucketName, duration, dateTaken);
    }

    @Override
    protected String[] getSelectionArgs() {
        // Null is enough because getSelection has no placeholders to fill.
        return null;
    }

    @Override
    protected String getOrder() {
        // The same newest-first order that the photo scan uses.
        return MediaStore.Files.FileColumns.DATE_TAKEN + " desc";
    }

    @Override
    protected String getSelection() {
        // A null selection puts no filter on the query, so every row in the video collection is
        // returned.
        return null;
    }
}
