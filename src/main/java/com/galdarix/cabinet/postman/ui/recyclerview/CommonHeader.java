/*
 * A RelativeLayout built from a layout resource given at construction, used as a list header view.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Header view of a list: inflates the given layout into itself.
 */
public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutRes) {
        super(context);
        inflate(context, layoutRes, this);
    }
}
