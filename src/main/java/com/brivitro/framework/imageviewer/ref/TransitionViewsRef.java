/*
 * Keeps named registries that live for the whole process, each mapping item ids to weakly held
 * views. provideTransitionViewsRef creates a registry the first time a name is used and returns
 * that same one later. get returns null for an id that was never put, was removed, or whose view
 * has been collected.
 */
package com.brivitro.framework.imageviewer.ref;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 列表中可见的缩略图(按Item id)，查看器打开时用作大图的占位。弱引用，不持有页面
 */
public class TransitionViewsRef {
    private static final Map<String, TransitionViewsRef> refs = new HashMap<>();

    private final Map<Long, WeakReference<View>> views = new HashMap<>();

    public static TransitionViewsRef provideTransitionViewsRef(String key) {
        TransitionViewsRef ref = refs.get(key);
        if (ref == null) {
            ref = new TransitionViewsRef();
            refs.put(key, ref);
        }
        return ref;
    }

    public void put(long id, View view) {
        // A second put for the same id replaces the earlier view.
        views.put(id, new WeakReference<>(view));
    }

    public void remove(long id) {
        views.remove(id);
    }

    public View get(long id) {
        WeakReference<View> ref = views.get(id);
        return ref == null ? null : ref.get();
    }
}
