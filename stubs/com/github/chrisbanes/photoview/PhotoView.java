// Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoView (working replacement: an
// ImageView showing the photo; pinch zoom is not reproduced).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView in this stub, so there is no pinch or double-tap zoom, unlike PhotoView.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
