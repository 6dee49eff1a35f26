/*
 * Lets a screen drive a paged list's footer without holding the footer itself. Each method looks
 * up the HeaderAndFooterRecyclerViewAdapter on the RecyclerView and does nothing when another
 * adapter is set. showFooter creates the LoadingFooter on first use and reuses it afterwards, so
 * later calls only change its state and click handler.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets and reads the LoadingFooter of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewStateUtils {

    /**
     * Shows the footer in the given state and scrolls to it. A list holding fewer rows than
     * pageSize gets no footer. errorListener is the footer's click in the NetWorkError state.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        // Example: with pageSize 10 and 7 inner rows, the first page was short, so no footer is
        // added; at 10 rows the footer becomes position 10 and the list scrolls to it.
        if (instance == null || adapter == null || adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        showFooter(instance, adapter, state, errorListener);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Like setFooterViewState, but shows the footer whatever the number of rows (a first page
     * shorter than a page is already the end), and does not scroll.
     */
    public static void setFooterViewState2(Activity instance, RecyclerView recyclerView, int pageSize,
                                           LoadingFooter.State state, View.OnClickListener errorListener) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        if (instance == null || adapter == null) {
            return;
        }
        showFooter(instance, adapter, state, errorListener);
    }

    /**
     * Changes the state of a footer already shown; without one, nothing happens.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        // A footer that is not a LoadingFooter is left untouched.
        if (adapter != null && adapter.getFooterView() instanceof LoadingFooter) {
            ((LoadingFooter) adapter.getFooterView()).setState(state);
        }
    }

    /**
     * The footer's state, Normal when there is no footer.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        if (adapter != null && adapter.getFooterView() instanceof LoadingFooter) {
            return ((LoadingFooter) adapter.getFooterView()).getState();
        }
        return LoadingFooter.State.Normal;
    }

    private static HeaderAndFooterRecyclerViewAdapter getAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }

    private static void showFooter(Activity instance, HeaderAndFooterRecyclerViewAdapter adapter,
                                   LoadingFooter.State state, View.OnClickListener errorListener) {
        LoadingFooter footer;
        if (adapter.getFooterView() instanceof LoadingFooter) {
            footer = (LoadingFooter) adapter.getFooterView();
        } else {
            footer = new LoadingFooter(instance);
            // setFooterView adds the row and refreshes the whole list.
            adapter.setFooterView(footer);
        }
        footer.setState(state);
        // Only the error state gets the retry listener; every other state clears an earlier one,
        // so a tap while loading does nothing.
        footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
    }
}
