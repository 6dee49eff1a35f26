/*
 * Moves an Activity's root view down by the status bar height, for pages drawn under a transparent
 * status bar.
 */
package com.brivitro.framework.zmas.feedback.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtil {

    /**
     * 状态栏透明后，给页面根布局加上状态栏高度的上边距
     */
    public static void setStatusBarHeight(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            // The first child of android.R.id.content is the page layout. The height is added to
            // its existing top padding, so calling this twice doubles the offset.
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + getStatusBarHeight(activity),
                    root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the system status_bar_height dimension; returns 0 when it is not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
