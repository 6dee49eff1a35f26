/*
 * A RecyclerView that sets both click handlers each time a row is attached to the window, so
 * recycled rows get them again. Positions are read with getChildAdapterPosition when the tap
 * happens, not when the row is attached, so they stay right after items are inserted or removed.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.interfaces.OnItemClickListener;

/**
 * RecyclerView whose rows carry a delete button (id im_post_delete): a tap on it reports
 * onDeleteClick, a tap elsewhere on the row onItemClick, each with the row's position.
 */
public class ItemRemoveRecyclerView extends RecyclerView {

    /**
     * Null means taps are ignored; the handlers read it on every tap, so it can be set or replaced
     * at any time.
     */
    private OnItemClickListener mListener;

    public ItemRemoveRecyclerView(Context context) {
        super(context);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onChildAttachedToWindow(final View child) {
        super.onChildAttachedToWindow(child);
        // This replaces any click listener the adapter set on the row's root view.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getChildAdapterPosition(child);
                // NO_POSITION comes back while the row is being removed or the data changed before
                // the next layout; such taps are dropped.
                if (mListener != null && position != NO_POSITION) {
                    mListener.onItemClick(v, position);
                }
            }
        });
        View delete = child.findViewById(R.id.im_post_delete);
        // Rows without a delete button get only the row click.
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getChildAdapterPosition(child);
                    if (mListener != null && position != NO_POSITION) {
                        mListener.onDeleteClick(position);
                    }
                }
            });
        }
    }
}
