/*
 * Builds a one-button notice dialog. The Builder collects a title and a string adapter. create()
 * applies the CustomDialog style, inflates dialog_custom, binds the title and the list, and makes
 * the button dismiss the dialog. create() does not show anything, so the caller must call show()
 * on the returned dialog.
 */
package com.galdarix.cabinet.postman.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;

/**
 * Notice dialog: a title, a list of lines (e.g. the boxes a booking failed to get) and a button
 * that closes it.
 */
public class CustomNewDialog extends Dialog {

    public CustomNewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The setters may be called in any order or skipped. create() passes whatever was set, so an
     * unset title or adapter reaches setText and setAdapter as null.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private ArrayAdapter<String> mAdapter;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setAdapter(ArrayAdapter<String> adapter) {
            mAdapter = adapter;
            return this;
        }

        public CustomNewDialog create() {
            // The views are looked up only after setContentView, because findViewById searches the
            // layout that was just inflated.
            final CustomNewDialog dialog = new CustomNewDialog(mContext, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(mTitle);
            ((ListView) dialog.findViewById(R.id.custom_dialog_list)).setAdapter(mAdapter);
            Button button = (Button) dialog.findViewById(R.id.custom_dialog_button);
            button.setText("确定");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is final so the anonymous listener can capture it. The click closes
                    // only this dialog.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
