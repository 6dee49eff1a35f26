/*
 * Builder collects the title, list adapter and button settings; create builds a CustomDialog in
 * the CustomDialog style, sets dialog_custom as its content and wires them in. The caller then
 * shows the result.
 */
package com.galdarix.cabinet.postman.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;

/**
 * Update dialog: a title, the list of changes and one button. A forced update can't be cancelled.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;
        private boolean mForce;
        private String mTitle;
        private ArrayAdapter<String> mAdapter;
        private String mNegativeButtonText;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            // Defaults to a dialog that the back key can cancel.
            this(context, false);
        }

        public Builder(Context context, boolean force) {
            mContext = context;
            mForce = force;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setAdapter(ArrayAdapter<String> adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_custom);
            // A forced dialog ignores the back key, and touching outside never closes it, forced
            // or not.
            dialog.setCancelable(!mForce);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(mTitle);
            ((ListView) dialog.findViewById(R.id.custom_dialog_list)).setAdapter(mAdapter);
            Button button = (Button) dialog.findViewById(R.id.custom_dialog_button);
            button.setText(mNegativeButtonText);
            // The button does not dismiss the dialog itself: the listener must, and without a
            // listener the button does nothing.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeButtonClickListener != null) {
                        // The listener receives this dialog, with BUTTON_NEGATIVE as which.
                        mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            return dialog;
        }
    }
}
