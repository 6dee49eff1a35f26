// Stand-in for SpinKit's com.github.ybq.android.spinkit.SpinKitView (working replacement: an
// indeterminate ProgressBar that spins a style.Circle unless another drawable is set).
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Circle;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        // This stub always draws a Circle, whereas SpinKit picks the sprite named by its
        // SpinKit_Style attribute.
        setIndeterminateDrawable(new Circle());
    }
}
