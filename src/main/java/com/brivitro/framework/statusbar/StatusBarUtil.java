/*
 * Controls the status bar. translucent makes the bar transparent and lets the page layout extend
 * under it; setStatusBarLightMode hands off to com.brivitro.statusbar.StatusBarUtil.
 */
package com.brivitro.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明并让页面延伸到状态栏下；浅色模式(深色图标)同 com.brivitro.statusbar.StatusBarUtil
 */
public class StatusBarUtil {

    public static void translucent(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the translucent-status flag is cleared and the
        // window draws system bar backgrounds, so these two lines must come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Replaces the decor view's whole flag set, so a flag set earlier on it is dropped. Make
        // calls that add flags after this one.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarLightMode(Activity activity) {
        com.brivitro.statusbar.StatusBarUtil.setStatusBarLightMode(activity);
    }
}
