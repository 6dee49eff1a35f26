/*
 * Base screen for paged lists: onCreate gathers subclass data, binds views, then wires a
 * RecyclerView whose adapter from getListAdapter is wrapped in a header-and-footer adapter. When
 * the scroll listener reports the bottom, the footer state and the subclass's paging limit decide
 * whether to call sendRequestData for the next page or show the end. Subclasses supply the
 * adapter, the request and one of two limits, getPageNumber or getPageSize. They must also keep
 * mCurPageIndex or mCurPageSize current, since nothing here changes them.
 */
package com.galdarix.cabinet.postman.base;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.view.RecyclerViewNoBugLinearLayoutManager;

public abstract class BaseListActivity<T> extends BaseFragmentActivity {
	private static final String TAG = BaseListActivity.class.getSimpleName();
	@BindView(R.id.recycler_view)
	protected RecyclerView mRecyclerView;
	@BindView(R.id.swipe_refresh_layout)
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.empty_view)
	protected RelativeLayout emptyView;
	@BindView(R.id.tv_empty_msg)
	protected TextView tv_empty_msg;
	@BindView(R.id.im_smile)
	protected ImageView imSmile;
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
	RecyclerView.Adapter mAdapter;

	/**
	 * Paging progress read in onBottom: the index is compared against getPageNumber and the size
	 * against getPageSize. Both start at 0, so until a subclass updates them the first bottom
	 * reached decides from these zeros.
	 */
	protected int mCurPageIndex = 0;
	protected int mCurPageSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.addActivity(this);
		// Runs before ButterKnife.bind, so initializeData must not touch the bound views, which
		// are still null. initView dereferences them, so it has to come after bind.
		initializeData();
		ButterKnife.bind(this);
		initView();
		Log.d(TAG, "onCreate() ==>>>");
	}

	protected void initView(){
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(this, 24));
		mAdapter = getListAdapter();
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
		mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
		mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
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

	protected abstract void initializeData();

	/**
	 * Created as a field initializer, so it already exists when initView registers it during
	 * onCreate.
	 */
	private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
		@Override
		public void onBottom() {
			LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
			// A footer already in Loading means a request is pending; returning here keeps a
			// second sendRequestData from firing for the same page.
			if (state == LoadingFooter.State.Loading) {
				return;
			}

			// A nonzero page count takes priority: with getPageNumber() 3, an index of 2 loads
			// more and an index of 3 shows the end.
			if (getPageNumber() != 0) {
				if (mCurPageIndex < getPageNumber()) {
					// loading more
					RecyclerViewStateUtils.setFooterViewState(BaseListActivity.this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
					sendRequestData();
				} else {
					//the end
					RecyclerViewStateUtils.setFooterViewState(BaseListActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
				}
			} else {
				if (getPageSize() != 0) {
					// Otherwise a full last page implies more may exist: with a page size of 10, a
					// response of 10 rows loads again and one of 7 rows ends.
					if (mCurPageSize == getPageSize()) {
						// loading more
						RecyclerViewStateUtils.setFooterViewState(BaseListActivity.this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
						sendRequestData();
					} else {
						//the end
						RecyclerViewStateUtils.setFooterViewState(BaseListActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
					}
				} else {
					// With neither limit given, the list is treated as complete.
					RecyclerViewStateUtils.setFooterViewState(BaseListActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
				}
			}

		}
	};

	protected abstract void sendRequestData();

	protected abstract int getPageNumber();

	protected abstract int getPageSize();
}
