/*
 * Plain mutable record of one media file, with public fields all set by the constructor.
 */
package com.brivitro.framework.photo.data;

import com.brivitro.framework.photo.type.MediaType;

/**
 * One row of MediaStore. The same instance is shared by the folders, the grid and the selection,
 * so equals() is identity; path is replaced in place after an edit.
 */
public class MediaFile {
    public MediaType type;
    public String    path;
    public String    mimeType;
    /**
     * MediaHandler puts files with the same bucketId into one folder, named by the bucketName of
     * the first such file.
     */
    public int       bucketId;
    public String    bucketName;
    /**
     * 毫秒，图片为0
     */
    public long      duration;
    /**
     * MediaHandler.getMediaFolder sorts by this value, larger first.
     */
    public long      dateTaken;

    public MediaFile(MediaType type, String path, String mimeType, int bucketId, String bucketName, long duration, long dateTaken) {
        this.type = type;
        this.path = path;
        this.mimeType = mimeType;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.duration = duration;
        this.dateTaken = dateTaken;
    }
}
