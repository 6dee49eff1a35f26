/*
 * Filter that decides which kinds of media the picker scans.
 */
package com.brivitro.framework.photo.type;

/**
 * Which media the picker lists: photos, videos or both.
 */
public enum MediaSelectType {
    PHOTO,
    VIDEO,
    ALL
}
