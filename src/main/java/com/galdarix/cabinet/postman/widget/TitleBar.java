/*
 * Reusable title bar view. The constructor inflates widget_title_bar into itself, finds the left
 * image, the title and the right text view, and sets the title from android:text in the layout
 * XML. Screens then attach one listener that serves both buttons, change the title, or reach the
 * three views through the getters to restyle or show them.
 */
package com.galdarix.cabinet.postman.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;

/**
 * Title bar of a screen: a back button on the left, the title (android:text in the layout) in the
 * middle, and a text button on the right, hidden until a screen shows it.
 */
public class TitleBar extends RelativeLayout {

    /**
     * Both callbacks must be implemented, even when a screen uses only one of the buttons.
     */
    public interface OnTitleBarClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private ImageView mLeftButton;
    private TextView mTitleView;
    private TextView mRightButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views as children, which is what
        // lets the findViewById calls below find them.
        inflate(context, R.layout.widget_title_bar, this);
        mLeftButton = (ImageView) findViewById(R.id.title_bar_left);
        mTitleView = (TextView) findViewById(R.id.title_bar_title);
        mRightButton = (TextView) findViewById(R.id.title_bar_right);
        // The one-element attribute array puts android:text at index 0. recycle releases the
        // TypedArray once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitleView.setText(a.getText(0));
        a.recycle();
    }

    /**
     * listener must be non-null, since both click handlers call it without a check. Calling this
     * again replaces both handlers.
     */
    public void setTitleBarClick(final OnTitleBarClickListener listener) {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        });
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public ImageView getLeftButton() {
        return mLeftButton;
    }

    public TextView getRightButton() {
        return mRightButton;
    }
}
