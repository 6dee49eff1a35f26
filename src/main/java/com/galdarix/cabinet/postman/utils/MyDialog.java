/*
 * Dialog in the given theme whose content is the dialog_ecode layout, set at construction.
 */
package com.galdarix.cabinet.postman.utils;

import android.app.Dialog;
import android.content.Context;

import com.galdarix.cabinet.postman.R;

public class MyDialog extends Dialog {

    public MyDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_ecode);
    }
}
