/*
 * A RecyclerView whose setOnPauseListenerParams adds a scroll listener that pauses and resumes an
 * ImageLoader as the scroll state changes.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView that can pause the image loader while it scrolls (by touch) or flings.
 */
public class CustRecyclerView extends RecyclerView {

    public CustRecyclerView(Context context) {
        super(context);
    }

    public CustRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loading resumes when the list comes to rest. A loader never set up (init) loads nothing and
     * is left alone.
     */
    public void setOnPauseListenerParams(final ImageLoader imageLoader, final boolean pauseOnScroll, final boolean pauseOnFling) {
        // Each call adds one more listener, so calling it twice runs two listeners on every state
        // change.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!imageLoader.isInited()) {
                    return;
                }
                // Rest always resumes, even when both pause flags are false and the loader was
                // paused elsewhere.
                if (newState == SCROLL_STATE_IDLE) {
                    imageLoader.resume();
                } else if ((newState == SCROLL_STATE_DRAGGING && pauseOnScroll)
                        || (newState == SCROLL_STATE_SETTLING && pauseOnFling)) {
                    imageLoader.pause();
                }
            }
        });
    }
}
