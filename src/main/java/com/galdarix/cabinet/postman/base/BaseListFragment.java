/*
 * Fragment counterpart of the paged-list base: onCreateView asks initializeData for a layout id,
 * inflates it, then looks up the list views by id and wraps the subclass adapter in a
 * header-and-footer adapter. At the bottom of the list, the footer state and the subclass's paging
 * values choose between calling sendRequestData and showing the end. Besides getPageNumber and
 * getPageSize, a third mode relies on isHasMore when both return 0. Subclasses must update
 * mCurPageIndex, mCurPageSize or isHasMore after each response.
 */
package com.galdarix.cabinet.postman.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;

public abstract class BaseListFragment<T> extends BaseFragment {
	protected RecyclerView mRecyclerView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected RelativeLayout emptyView;
	protected TextView tv_empty_msg;
	protected ImageView imSmile;
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
	RecyclerView.Adapter mAdapter;

	protected int mCurPageIndex = 0;
	protected int mCurPageSize = 0;
	/**
	 * Only consulted when both getPageNumber() and getPageSize() return 0. It stays false unless a
	 * subclass sets it, so in that mode the list ends at once.
	 */
	protected boolean isHasMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// initializeData runs before any view exists, so it cannot use the fields that initView
		// fills in.
		int layoutId = initializeData();
		View view = inflater.inflate(layoutId, container, false);
		initView(view);
		return view;
	}

	protected void initView(View view) {
		// Each lookup assumes the inflated layout has these ids; if recycler_view or
		// swipe_refresh_layout is missing, findViewById returns null and the later calls throw
		// NullPointerException.
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
		tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);
		imSmile = (ImageView) view.findViewById(R.id.im_smile);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(getActivity(), 24));
		mAdapter = getListAdapter();
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
		mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.addOnScrollListener(mOnScrollListener);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);
		mOnScrollListener.setSwipeRefreshLayout(mSwipeRefreshLayout);
	}

	protected abstract RecyclerView.Adapter getListAdapter();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** Prepares the fragment's data and returns the layout resource to inflate. */
	protected abstract int initializeData();

	/**
	 * Field initializer, so it is non-null by the time onCreateView reaches initView.
	 */
	private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
		@Override
		public void onBottom() {
			LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
			// Skips while a page request is pending, so one scroll to the bottom cannot fire
			// sendRequestData twice.
			if (state == LoadingFooter.State.Loading) {
				return;
			}

			// Page-count mode: with getPageNumber() 5 and mCurPageIndex 4, a request is sent; at 5
			// the end is shown.
			if (getPageNumber() != 0) {
				if (mCurPageIndex < getPageNumber()) {
					// loading more
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
					sendRequestData();
				} else {
					//the end
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
				}
			} else {
				if (getPageSize() != 0) {
					// Page-size mode: a page of exactly getPageSize() rows suggests more, so 20 of
					// 20 loads again and 12 of 20 ends.
					if (mCurPageSize == getPageSize()) {
						// loading more
						RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
						sendRequestData();
					} else {
						//the end
						RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
					}
				} else if (isHasMore) {
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
					sendRequestData();
				} else {
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
				}
			}

		}
	};

	protected abstract void sendRequestData();

	protected abstract int getPageNumber();

	protected abstract int getPageSize();
}
