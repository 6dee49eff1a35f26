/*
 * Named list of media files built by MediaHandler.
 */
package com.brivitro.framework.photo.data;

import java.util.List;

/**
 * A folder of the picker: one MediaStore bucket, or the "all" folder that MediaHandler puts first.
 */
public class MediaFolder {
    public String          folderName;
    /**
     * Mutable: MediaHandler fills bucket folders by adding to this list after construction.
     */
    public List<MediaFile> mediaFileList;

    public MediaFolder(String folderName, List<MediaFile> mediaFileList) {
        this.folderName = folderName;
        this.mediaFileList = mediaFileList;
    }
}
