/*
 * Mutable value with two public fields, both set by its constructor.
 */
package com.brivitro.framework.zmas.feedback;

/**
 * 反馈附件：id在界面内唯一，path为本地文件路径
 */
public class Image {
    public int id;
    public String path;

    public Image(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
