/*
 * Immutable viewer entry; id is matched against initKey and used as the key for thumbnail lookup,
 * and any type besides TYPE_VIDEO is displayed as an image.
 */
package com.brivitro.framework.imageviewer.adapter;

/**
 * 查看器中的一项
 */
public class Item {
    public static final int TYPE_VIDEO = 1;

    public final long id;
    public final String thumb;
    public final String url;
    /**
     * 0 图片，1 视频
     */
    public final int type;

    public Item(long id, String thumb, String url, int type) {
        this.id = id;
        this.thumb = thumb;
        this.url = url;
        this.type = type;
    }
}
