/*
 * Lazily created singleton that stores the Application passed to init; a later init replaces it.
 */
package com.brivitro.framework.imageviewer;

import android.app.Application;

/**
 * 图片查看器初始化
 */
public class ZImageViewer {
    private static ZImageViewer instance;

    private Application application;

    public static ZImageViewer getInstance() {
        if (instance == null) {
            instance = new ZImageViewer();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
