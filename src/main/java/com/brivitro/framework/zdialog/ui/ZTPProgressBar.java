/*
 * Shows a blocking, untitled dialog whose only content is a platform ProgressBar, until dismiss is
 * called.
 */
package com.brivitro.framework.zdialog.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 不可取消的加载框
 */
public class ZTPProgressBar {

    private final Dialog dialog;

    private ZTPProgressBar(Activity activity) {
        dialog = new Dialog(activity);
        // Window features must be requested before content is set, otherwise the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        // Turns off both the back key and outside touches, so only dismiss() closes it.
        dialog.setCancelable(false);
    }

    public static ZTPProgressBar show(Activity activity) {
        ZTPProgressBar progressBar = new ZTPProgressBar(activity);
        progressBar.dialog.show();
        return progressBar;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
