/*
 * Kind of a single MediaFile: photo or video.
 */
package com.brivitro.framework.photo.type;

/**
 * Type of one media file.
 */
public enum MediaType {
    PHOTO,
    VIDEO
}
