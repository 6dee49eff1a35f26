/*
 * Builds and shows a message dialog with a confirm button, an optional second button and a cancel
 * view, and reports clicks through DialogClickListener. The type given at construction picks which
 * buttons are shown. The setters for listener, close-button visibility and outside-touch behaviour
 * are read only when showDialog builds the Dialog, so they must be called before it. After a click
 * on the dismiss, confirm or cancel view, the dialog closes, and the next showDialog builds a new
 * one.
 */
package com.norlera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norlera.R;
import com.norlera.utils.StringUtils;

public class TextDialog implements View.OnClickListener {
    //左右都有按钮
    public static final int EDITTWOTYPE = 1001;
    //只有左按钮
    public static final int EDITONETYPE = 1000;
    /**
     * In this type the cancel view stays hidden unless setCloseButtonStatus was called.
     */
    public static final int EDITNODELETETYPE = 1002;
    public static final int TYPE_DISMISS = -1;
    private int mType;
    private String contentStr;
    public Dialog dialog;
    private Context activity;
    private DialogClickListener listener;
    private Object object;
    private View mCancelView;
    private String mLeftBtnText;
    private String mRightBtnText;
    private int cancelViewStatus = View.VISIBLE;
    /**
     * Records whether setCloseButtonStatus ran, so the no-delete type can tell a chosen visibility
     * from the default.
     */
    private boolean cancelViewStatusSet = false;
    /**
     * Passed to setCanceledOnTouchOutside when the dialog is built.
     */
    private boolean clouldHide = true;

    public TextDialog(int type) {
        this.mType = type;
    }

    public TextDialog(int type, String content) {
        this.contentStr = content;
        this.mType = type;
    }

    public TextDialog(int type, String content, String leftBtnText, String rightBtnText) {
        this.contentStr = content;
        this.mType = type;
        this.mLeftBtnText = leftBtnText;
        this.mRightBtnText = rightBtnText;
    }

    public View getCancelView() {
        return mCancelView;
    }

    public DialogClickListener getListener() {
        return listener;
    }

    public TextDialog setListener(DialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stored for callers only; the dialog itself never reads it.
     */
    public void setData(Object value) {
        object = value;
    }

    public Object getData() {
        return object;
    }

    /**
     * status is a View visibility value such as View.GONE.
     */
    public TextDialog setCloseButtonStatus(int status) {
        this.cancelViewStatus = status;
        this.cancelViewStatusSet = true;
        return this;
    }

    public TextDialog setClouldHide(boolean clouldHide) {
        this.clouldHide = clouldHide;
        return this;
    }

    public void showDialog(Context context) {
        // Does nothing while a Dialog object is held, so a second call never stacks another
        // dialog.
        if (dialog == null) {
            activity = context;
            dialog = new Dialog(activity, R.style.MyDialogStyle);
            View inflate = LayoutInflater.from(context).inflate(R.layout.finish_dialog, null);
            dialog.setContentView(inflate);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            TextView confirm = (TextView) inflate.findViewById(R.id.confirm);
            TextView titlemsg = (TextView) inflate.findViewById(R.id.titlemsg);
            TextView dismiss = (TextView) inflate.findViewById(R.id.dismiss);
            dismiss.setOnClickListener(this);
            // A type other than these three, such as TYPE_DISMISS, skips every branch and keeps
            // the layout's own labels and visibility.
            if (mType == EDITONETYPE) {
                // The right button stays hidden for this type, even when a right label is given.
                dismiss.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(mLeftBtnText))
                    confirm.setText(mLeftBtnText);
                if (!StringUtils.isEmpty(mRightBtnText))
                    dismiss.setText(mRightBtnText);
            } else if (mType == EDITTWOTYPE) {
                dismiss.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(mLeftBtnText))
                    confirm.setText(mLeftBtnText);
                if (!StringUtils.isEmpty(mRightBtnText))
                    dismiss.setText(mRightBtnText);
            } else if (mType == EDITNODELETETYPE) {
                // The later visibility step undoes this hiding only if setCloseButtonStatus was
                // called.
                inflate.findViewById(R.id.cancel).setVisibility(View.GONE);
                if (!StringUtils.isEmpty(mLeftBtnText))
                    confirm.setText(mLeftBtnText);
                // The right button is shown only when a right label is given.
                if (!StringUtils.isEmpty(mRightBtnText)) {
                    dismiss.setText(mRightBtnText);
                    dismiss.setVisibility(View.VISIBLE);
                }
            }
            // Content is parsed as HTML, so markup such as bold tags is rendered. Content that
            // StringUtils reports empty leaves the layout's text.
            if (!StringUtils.isEmpty(contentStr)) titlemsg.setText(Html.fromHtml(contentStr));
            mCancelView = inflate.findViewById(R.id.cancel);
            // For example, EDITTWOTYPE with no setter call applies VISIBLE, while EDITNODELETETYPE
            // with no setter call skips this and stays GONE.
            if (mType != EDITNODELETETYPE || cancelViewStatusSet)
                mCancelView.setVisibility(cancelViewStatus);
            mCancelView.setOnClickListener(this);
            confirm.setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(clouldHide);
            dialog.show();
        }
    }

    public void dismissDialog() {
        // The field is cleared only for a showing dialog; a dialog that exists but is not showing
        // stays held, and showDialog will not rebuild it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The dismiss view maps to rightBtn and confirm to leftBtn, while the cancel view calls
        // neither.
        if (v.getId() == R.id.dismiss) {
            if (listener != null) {
                listener.rightBtn();
            }
        } else if (v.getId() == R.id.confirm) {
            if (listener != null) {
                listener.leftBtn();
            }
        }
        // Runs after any callback, so the listener fires while the dialog is still open.
        dismissDialog();
    }

    public interface DialogClickListener {
        void leftBtn();

        void rightBtn();
    }
}
