package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast of a literal message or of a string resource; the int overload treats its
 * argument as a resource id, not as a number to print.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
