/*
 * Turns flat lists of scanned photos and videos into the picker's folder list. Each public method
 * calls getFolders with a localized name for the leading folder. getMediaFolder first merges both
 * lists and sorts them newest first, then inserts a videos-only folder at index 1. The leading
 * folder and the bucket folders hold the same MediaFile objects, not copies.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;

import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.data.MediaFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups scanned files into folders: first an "all" folder, then one folder per MediaStore bucket
 * in the order the buckets first appear. No files gives no folders.
 */
public class MediaHandler {

    public static List<MediaFolder> getImageFolder(Context context, List<MediaFile> photos) {
        return getFolders(context.getString(R.string.photo_folder_all_photo), photos);
    }

    public static List<MediaFolder> getVideoFolder(Context context, List<MediaFile> videos) {
        return getFolders(context.getString(R.string.photo_folder_all_video), videos);
    }

    /**
     * Photos and videos together, newest first; an "all videos" folder follows the "all" one when
     * there are videos.
     */
    public static List<MediaFolder> getMediaFolder(Context context, List<MediaFile> photos, List<MediaFile> videos) {
        // Copied so that sorting does not reorder the caller's photos list.
        List<MediaFile> medias = new ArrayList<>(photos);
        medias.addAll(videos);
        Collections.sort(medias, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                // Swapping the arguments sorts in descending order, so dateTaken 300, 100, 200
                // becomes 300, 200, 100. The sort is stable, so at equal times photos stay ahead
                // of videos.
                return Long.compare(o2.dateTaken, o1.dateTaken);
            }
        });
        List<MediaFolder> folders = getFolders(context.getString(R.string.photo_folder_all_media), medias);
        if (!videos.isEmpty()) {
            // Index 1 always exists here, because non-empty videos make medias non-empty and give
            // it a leading folder. The videos in this folder keep the caller's order and are not
            // sorted.
            folders.add(1, new MediaFolder(context.getString(R.string.photo_folder_all_video), new ArrayList<>(videos)));
        }
        return folders;
    }

    private static List<MediaFolder> getFolders(String allName, List<MediaFile> files) {
        List<MediaFolder> folders = new ArrayList<>();
        if (files.isEmpty()) {
            return folders;
        }
        // The leading folder gets its own copy, so later changes to files do not alter it.
        folders.add(new MediaFolder(allName, new ArrayList<>(files)));

        // LinkedHashMap keeps insertion order, and each bucket is appended to folders when first
        // seen. For example, files in buckets 5, 7, 5 give [all(3), bucket 5(2), bucket 7(1)].
        Map<Integer, MediaFolder> buckets = new LinkedHashMap<>();
        for (MediaFile file : files) {
            MediaFolder folder = buckets.get(file.bucketId);
            if (folder == null) {
                folder = new MediaFolder(file.bucketName, new ArrayList<MediaFile>());
                buckets.put(file.bucketId, folder);
                folders.add(folder);
            }
            folder.mediaFileList.add(file);
        }
        return folders;
    }
}
