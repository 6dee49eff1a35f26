/*
 * Switches status bar icon colour by toggling one system UI flag on the activity's decor view.
 */
package com.brivitro.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Status bar icon colour: dark mode gives light icons (for dark screens), light mode dark icons.
 */
public class StatusBarUtil {

    public static void setStatusBarDarkMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Using & ~ clears only LIGHT_STATUS_BAR, so every other visibility flag already set, such
        // as layout or fullscreen flags, stays as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
