/*
 * Wraps an AlertDialog that has a title, a message and two buttons. The nested Builder configures
 * a platform AlertDialog.Builder, adapts each button listener so it receives this wrapper rather
 * than the platform dialog, and creates and shows the dialog in show().
 */
package com.brivitro.framework.zdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 标题、内容及两个按钮的提示框。按钮为 AlertDialog 的 BUTTON_NEGATIVE / BUTTON_POSITIVE
 */
public class ZTPDialog implements ZTPDialogInterface {

    private final AlertDialog dialog;

    private ZTPDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        /**
         * Assigned in show(). The button adapters read it at click time, so listeners receive the
         * same instance that show() returned.
         */
        private ZTPDialog ztpDialog;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setNegativeButton(String text, ZTPDialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, wrap(listener));
            return this;
        }

        public Builder setPositiveButton(String text, ZTPDialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, wrap(listener));
            return this;
        }

        /**
         * A null listener is allowed: the button still appears, and clicking it only triggers the
         * AlertDialog's own dismissal.
         */
        private DialogInterface.OnClickListener wrap(final ZTPDialogInterface.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(ztpDialog);
                    }
                }
            };
        }

        public ZTPDialog show() {
            // Each call creates a new AlertDialog from the same builder. After a second show(),
            // listeners see the newest wrapper.
            ztpDialog = new ZTPDialog(builder.create());
            ztpDialog.dialog.show();
            return ztpDialog;
        }
    }
}
