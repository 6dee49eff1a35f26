/*
 * Two picker modes: normal selection, or the list-only head mode.
 */
package com.brivitro.framework.photo;

/**
 * SELECT picks media. HEAD (首页模式) lists photos only, opens the tapped one in IMGEditActivity and
 * hides send, preview and original.
 */
public enum PhotoType {
    SELECT,
    HEAD
}
