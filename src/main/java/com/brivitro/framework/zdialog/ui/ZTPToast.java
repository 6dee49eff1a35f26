/*
 * Shows a short Toast with the given text.
 */
package com.brivitro.framework.zdialog.ui;

import android.content.Context;
import android.widget.Toast;

public class ZTPToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
