/*
 * Helpers for the picker's edge-to-edge layout. setSystemBar makes the status bar transparent and
 * lets the window draw beneath it, and setSystemBarHeight pushes a toolbar's content down so it
 * clears the bar.
 */
package com.brivitro.framework.photo.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The picker draws under a transparent status bar; its toolbars then grow by the bar's height.
 */
public class SystemBarUtils {

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void setSystemBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with TRANSLUCENT_STATUS cleared and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 给标题栏加上状态栏高度
     */
    public static void setSystemBarHeight(View view) {
        int height = getStatusBarHeight(view.getResources());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed height grows; wrap_content (-2) and match_parent (-1) are left alone, and
        // the padding below already makes a wrap_content view taller. For example, 168 px plus a
        // 72 px bar becomes 240 px.
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimen is missing, and then nothing is added.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
