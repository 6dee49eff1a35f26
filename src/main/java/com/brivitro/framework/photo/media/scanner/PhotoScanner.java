/*
 * Reads photos from the external MediaStore image collection, filtered to JPEG, PNG and GIF and
 * sorted newest first by the date taken. BaseMediaScanner.queryMedia sends the query built from
 * these hooks, and parse turns each row into a photo MediaFile. Because photos have no length,
 * every item gets a duration of 0.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

public class PhotoScanner extends BaseMediaScanner<MediaFile> {
    public PhotoScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        // parse looks up each of these columns by name, so a column removed here would no longer
        // be found by name there.
        return new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN};
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        // Duration is always 0 for photos.
        return new MediaFile(MediaType.PHOTO, path, mimeType, bucketId, bucketName, 0, dateTaken);
    }

    @Override
    protected String[] getSelectionArgs() {
        // The order matches the three placeholders in getSelection; adding a type means adding
        // both a value here and a placeholder there.
        return new String[]{"image/jpeg", "image/png", "image/gif"};
    }

    @Override
    protected String getOrder() {
        // The newest photos come first.
        return MediaStore.Files.FileColumns.DATE_TAKEN + " desc";
    }

    @Override
    protected String getSelection() {
        // Builds three mime_type=? terms joined by or, so a row passes if its MIME type equals any
        // one of the three arguments.
        return MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
    }
}
