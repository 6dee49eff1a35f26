/*
 * Shows a loading dialog with a message and two looping animations: one image slides down and back
 * up, and another stretches sideways and back. Both animators are built once in the constructor,
 * started in show, and ended in hide and dismiss. Because of that, a dialog shown again after hide
 * restarts its animations.
 */
package com.norlera.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlera.R;

public class AntWifiAnimationProgressDialog extends Dialog {

    private TextView mTxtContent;
    private ImageView imgCircle, imgOval;
    private Context mContext;
    private ObjectAnimator objectAnimator;
    private AnimationDrawable animationDrawable;
    private ValueAnimator duration;
    private ImageView mImgLoading;
    private ObjectAnimator ovalAnimator;
    private RelativeLayout imageview_progressdialog;

    /**
     * cancel decides whether the back key may cancel; touching outside never cancels, whatever its
     * value.
     */
    public AntWifiAnimationProgressDialog(Context context, int theme, String content, boolean cancel) {
        super(context, theme);
        initAntProgressDialog(context, cancel, theme, content);
    }


    /**
     * Uses the loading_dialog style and allows the back key to cancel.
     */
    public AntWifiAnimationProgressDialog(Context context, String content) {
        super(context, R.style.loading_dialog);
        initAntProgressDialog(context, true, R.style.loading_dialog, content);
    }

    private void initAntProgressDialog(Context context, boolean cancel, int theme, String content) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params come from the MATCH_PARENT params
        // passed to addContentView.
        View view = inflater.inflate(R.layout.view_wifianimationprogressdialog, null);
        mTxtContent = (TextView) view.findViewById(R.id.textview_progressdialog);
        mTxtContent.setText(content);
        imageview_progressdialog = (RelativeLayout) view.findViewById(R.id.imageview_progressdialog);
        imgCircle = (ImageView) view.findViewById(R.id.imgCircle);
        imgOval = (ImageView) view.findViewById(R.id.imgOval);
        setCancelable(cancel);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keyframes run start, 280, start over 6000 ms. With a start of 0, the circle is 280
        // pixels down at about 3000 ms and back at 0 by 6000 ms. RESTART with INFINITE repeats
        // this for as long as the animator runs.
        objectAnimator = ObjectAnimator.ofFloat(imgCircle, "translationY", imgCircle.getTranslationY(), 280, imgCircle.getTranslationY());
        objectAnimator.setDuration(6000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Width scale goes 1 to 4 and back to 1 each second, about the view's pivot.
        ovalAnimator = ObjectAnimator.ofFloat(imgOval, "scaleX", 1, 4, 1);
        ovalAnimator.setDuration(1000);
        ovalAnimator.setRepeatMode(ValueAnimator.RESTART);
        ovalAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Applies even when cancel is true, so touches outside the dialog never dismiss it.
        this.setCanceledOnTouchOutside(false);

    }

    @Override
    public void show() {
        // Each show starts both animators again from their first keyframe.
        if (objectAnimator != null) {
            objectAnimator.start();
        }
        if (ovalAnimator != null) {
            ovalAnimator.start();
        }
        super.show();
    }

    /**
     * Animators are stopped here and in dismiss.
     */
    @Override
    public void hide() {
        if (objectAnimator != null) {
            // end() jumps each animator to its last keyframe, which equals its first, so both
            // images come to rest where they began.
            objectAnimator.end();
        }
        if (ovalAnimator != null) {
            ovalAnimator.end();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (duration != null) {
            duration.end();
        }
        super.hide();
    }

    @Override
    public void dismiss() {
        // Same step as in hide, so the images are left at rest before the window goes away.
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        if (ovalAnimator != null) {
            ovalAnimator.end();
        }
        super.dismiss();
    }
}
