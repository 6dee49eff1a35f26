/*
 * Runs a search screen for boxes: the user types a keyword or picks a past one, and results fill a
 * paged list. Submitting saves the keyword through SearchHistory and calls onRefresh, which posts
 * GET_NEARBYALL_LIST_DATA to the handler. The handler picks one of four HttpHelper requests from
 * currentItem and mType. Each request callback posts UPDATE, NO_DATA or FAILURE back to the
 * handler, which fills the adapter and sets the footer state. Scrolling to the bottom asks for the
 * next page only when the last page was full, and the flow depends on the shared fields isLoading,
 * pageNo and listSize.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.HistorySearchAdapter;
import com.galdarix.cabinet.postman.engine.adapter.NearbyAllboxAdapter;
import com.galdarix.cabinet.postman.engine.adapter.NearbyCellAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyAllBox;
import com.galdarix.cabinet.postman.entity.NearbyCell;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SearchHistory;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The views below are injected by ButterKnife.bind in initializeData, so none of them can be used
 * before that call.
 */
public class SearchBoxActivity extends BaseActivity implements
		BaseActivityInterface, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	@BindView(R.id.nearbycell_rv)
	CustRecyclerView nearbycellRv;
	@BindView(R.id.nearbycell_sr)
	SwipeRefreshLayout nearbycellSr;
	@BindView(R.id.linear_history)
	RelativeLayout linearHistory;
	@BindView(R.id.history_list)
	ListView historyList;
	@BindView(R.id.empty_img)
	ImageView emptyImg;
	@BindView(R.id.empty_title)
	TextView emptyTitle;
	@BindView(R.id.empty_content)
	TextView emptyContent;
	@BindView(R.id.search_emptylayout)
	RelativeLayout emptyLayout;
	@BindView(R.id.tv_clear)
	TextView tvClear;
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.iv_clear)
	ImageView ivClear;
	@BindView(R.id.et_search)
	EditText etSearch;
	@BindView(R.id.tv_search)
	TextView tvSearch;
	@BindView(R.id.spin_kit)
	SpinKitView spinKit;

	private static final String TAG = "SearchBoxActivity";
	/**
	 * Number of rows in the last list the handler received; it is static, so it is shared by every
	 * instance and kept across screens. onBottom compares it with pageSize to decide whether
	 * another page may exist.
	 */
	private static int listSize = 0;
	/**
	 * 消息类型
	 */
	private static final int GET_NEARBYALL_LIST_DATA = 1001; // 附近格子列表
	/**
	 * Handler message codes: the request callbacks post UPDATE with the result list in msg.obj,
	 * NO_NEARBYALL_LIST_DATA when nothing usable came back, and FAILURE when a request threw.
	 */
	private static final int UPDATE_NEARBYALL_LIST = 1002; // 更新附近格子列表
	private static final int NO_NEARBYALL_LIST_DATA = 1003; // 没有附近格子列表数据
	private static final int GET_NEARBYALL_LIST_DATA_FAILURE = 1004;
	/**
	 * Item 索引位置
	 */
	private int currentItem;
	/**
	 * Wraps whichever single adapter currentItem selects in initData: 0 gives NearbyCell rows, any
	 * other value gives NearbyAllBox rows.
	 */
	protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

	/**
	 * 格子数据
	 */
	private List<NearbyCell> cellData;
	/**
	 * Holds the last page handed to the handler, not the whole list; the adapters keep the
	 * accumulated rows.
	 */
	private List<NearbyAllBox> allBoxData;
	/**
	 * True while a first-page load is running. onRefresh will not start a second one,
	 * getRequestPageNo resets to page 0 when it is set, and the UPDATE branch replaces the list
	 * instead of appending. onBottom clears it before paging so the page number advances.
	 */
	private boolean isLoading = false;

	/**
	 * 格子样式 0-常用,1-全部
	 */
	private int mType = 1;
	/**
	 * RecyclerView
	 */
	private LinearLayoutManager linearLayoutManager;

	/**
	 * 第一页标志
	 */
	private boolean isFirstPage = true;
	/**
	 * 每页数据10条
	 */
	private static int pageSize = 10;
	/**
	 * 每末加载的页数
	 */
	private static int pageNo = 0;
	/**
	 * Only one of these two adapters is created, chosen by currentItem, and every later branch on
	 * currentItem relies on that pairing.
	 */
	private NearbyCellAdapter mCellAdapter;

	private NearbyAllboxAdapter mAllboxAdapter;

	private Timer timer;


	/**
	 * Layout inflation and binding must come first, and sh must exist before updateHistory reads
	 * it. initData creates the adapters that the text watcher and handler use.
	 */
	@Override
	protected void initializeData() {
		setContentView(R.layout.activity_search_box);
		ButterKnife.bind(this);
		Bundle bundle = getIntent().getExtras();
		currentItem = bundle.getInt("CurrentItem");
		mType = bundle.getInt("mtype");
		sh = new SearchHistory(this);
		updateHistory();
		initView();
		initData();
		Log.d(TAG, "initializeData() == >>>");
	}

	/**
	 * Focuses the search field and asks for the soft keyboard. The spinner starts hidden; the
	 * request callbacks show it only during first-page loads.
	 */
	@Override
	public void initView() {
		InputMethodManager imm = (InputMethodManager) etSearch.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etSearch, 0);
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		Circle circle = new Circle();
		spinKit.setIndeterminateDrawable(circle);
		spinKit.setVisibility(View.GONE);
	}

	/**
	 * The empty-state text is chosen once from network availability at start-up and is not updated
	 * if connectivity changes later.
	 */
	@Override
	public void initData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			emptyImg.setImageResource(R.mipmap.img_default_sorry);
			emptyTitle.setText("没有搜索结果");
			emptyContent.setText("不要灰心，尝试输入其它关键词进行搜索");
		} else {
			emptyImg.setImageResource(R.mipmap.img_default_hurry);
			emptyTitle.setText("无网络连接");
			emptyContent.setText("检查网络设置是否正常");
		}
		// editText监听
		ivClear.setVisibility(View.GONE);
		etSearch.setSingleLine(true);
		// onTextChanged hides the history on every edit, and afterTextChanged shows it again only
		// once the field is empty and history exists for mType.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				linearHistory.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// if have space,clean it
				if (s.toString().equals(" ")) {
					// Calling setText here fires afterTextChanged again with an empty string,
					// which runs the reset branch below.
					etSearch.setText("");
				}
				if (!TextUtils.isEmpty(s)) {
					ivClear.setVisibility(View.VISIBLE);
				}
				// An emptied field resets the screen: the results are cleared and hidden, the
				// empty layout and clear icon go away, and the history comes back if it is
				// non-empty.
				if (TextUtils.isEmpty(s)) {
					if (sh.getSearchHistory(mType).size() != 0) {
						linearHistory.setVisibility(View.VISIBLE);
					}
					if (currentItem == 0) {
						mCellAdapter.clear();
					} else {
						mAllboxAdapter.clear();
					}
					nearbycellSr.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					ivClear.setVisibility(View.GONE);

				}
			}
		});
		if (nearbycellSr != null) {
			nearbycellSr.setProgressViewOffset(false, 0,
					AppUtils.dip2px(this, 24));
			nearbycellSr.setColorSchemeResources(
					android.R.color.holo_blue_light,
					android.R.color.holo_red_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_green_light);
			nearbycellSr.setOnRefreshListener(this);
		}
		// The adapter is chosen here and nowhere else, so currentItem cannot change after this
		// without leaving the other adapter null.
		if (currentItem == 0) {
			mCellAdapter = new NearbyCellAdapter(this);
			mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(
					mCellAdapter);
		} else {
			mAllboxAdapter = new NearbyAllboxAdapter(this);
			mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(
					mAllboxAdapter);
		}
		nearbycellRv.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		mOnScrollListener.setSwipeRefreshLayout(nearbycellSr);
		// 多个属性设置
		linearLayoutManager = new LinearLayoutManager(this);
		nearbycellRv.setLayoutManager(linearLayoutManager);
		nearbycellRv.setHasFixedSize(true);
		// Row clicks exist only for the NearbyCell list, and they pass the row's fields to the
		// order screen as string extras.
		if (mCellAdapter != null) {
			mCellAdapter
					.setOnItemClickListener(new NearbyCellAdapter.OnRecyclerViewItemClickListener() {
						@Override
						public void onItemClick(View view, NearbyCell data,
												int position) {
							Bundle bundle = new Bundle();
							bundle.putString("guiziNo", data.guiziNo);
							bundle.putString("guiziName", data.guiziName);
							bundle.putString("adress", data.address);
							bundle.putString("isTopFlag", data.isTopFlag);
							bundle.putString("status", data.status);
							Intent intent;
							// An empty isHeartbeat or the value "101" opens PlaceOrderActivity;
							// any other value opens ArmPlaceOrderActivity.
							if (TextUtils.isEmpty(data.isHeartbeat)) {
								intent = new Intent(SearchBoxActivity.this,
										PlaceOrderActivity.class);
							} else if (data.isHeartbeat.equals("101")) {
								intent = new Intent(SearchBoxActivity.this,
										PlaceOrderActivity.class);
							} else {
								intent = new Intent(SearchBoxActivity.this,
										ArmPlaceOrderActivity.class);
							}
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
		}
	}

	@OnClick({R.id.iv_back, R.id.iv_clear, R.id.tv_clear, R.id.tv_search})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_search:
				// An empty field does nothing, so blank keywords never reach the history or the
				// server.
				if (TextUtils.isEmpty(etSearch.getText().toString())) {
					break;
				}
				// The NearbyCell list is cleared only if it has rows, while the NearbyAllBox list
				// is cleared every time; both end up empty before the new search.
				if (currentItem == 0) {
					if (mCellAdapter.getItemCount() > 0) {
						mCellAdapter.clear();
						mCellAdapter.notifyDataSetChanged();
					}
				} else {
					mAllboxAdapter.clear();
					mAllboxAdapter.notifyDataSetChanged();
				}
				emptyLayout.setVisibility(View.GONE);
				linearHistory.setVisibility(View.GONE);
				// The keyword is saved before the history adapter is rebuilt, so the list shown
				// already includes it.
				sh.setSearchHistory(etSearch.getText().toString(), mType);
				historySearchAdapter = new HistorySearchAdapter(this,
						sh.getSearchHistory(mType));
				historyList.setAdapter(historySearchAdapter);
				// Starts the request with page 0, because onRefresh sets isLoading and
				// getRequestPageNo resets the page on that flag.
				onRefresh();
				break;
			case R.id.iv_clear:
				if (!TextUtils.isEmpty(etSearch.getText().toString()))
					etSearch.setText("");
				// Does by hand what the text watcher does for an empty field, because setText is
				// skipped when the field is already empty.
				if (sh.getSearchHistory(mType).size() != 0) {
					linearHistory.setVisibility(View.VISIBLE);
				}
				if (currentItem == 0) {
					mCellAdapter.clear();
				} else {
					mAllboxAdapter.clear();
				}
				nearbycellSr.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_clear:
				// Removes the stored history for the current mType only; the other type's history
				// is kept.
				sh.removeProperty(mType);
				linearHistory.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * History store and its list adapter; both are keyed by mType, so each box type keeps a
	 * separate keyword list.
	 */
	SearchHistory sh;
	HistorySearchAdapter historySearchAdapter;

	/**
	 * Shows the history panel only when entries exist; otherwise the panel keeps its layout
	 * default and historyList gets no adapter.
	 */
	private void updateHistory() {
		if (sh.getSearchHistory(mType).size() != 0) {
			linearHistory.setVisibility(View.VISIBLE);
			historySearchAdapter = new HistorySearchAdapter(this,
					sh.getSearchHistory(mType));
			historyList.setAdapter(historySearchAdapter);
		}
	}

	// 点击历史列表快速筛选
	@Override
	@OnItemClick(R.id.history_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Copies the chosen keyword into the field and puts the cursor at its end. The setText
		// call also runs the text watcher, which hides the history.
		if (parent.getId() == R.id.history_list) {
			etSearch.setText(sh.getSearchHistory(mType).get(position)
					.toString());
			Editable ea = etSearch.getText();
			Selection.setSelection(ea, ea.length());
		}
		// Runs a fresh first-page search with the text now in the field; unlike tv_search, this
		// path does not save the keyword to history again.
		onRefresh();
	}

	// <SwipeRefreshLayout>下拉刷新方法
	@Override
	public void onRefresh() {
		// Acts as a re-entry guard: a pull-to-refresh while a first-page load runs is dropped
		// instead of queuing a second request.
		if (!isLoading) {
			isLoading = true;
			handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
		}
	}

	private View.OnClickListener mFooterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecyclerViewStateUtils.setFooterViewState(SearchBoxActivity.this,
					nearbycellRv, pageSize, LoadingFooter.State.Loading, null);
			// Step back so that getRequestPageNo asks for the same page again.
			pageNo--;
			// isLoading is already false after the failure branch, so getRequestPageNo takes its
			// increment path, undoing the decrement above.
			handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
		}
	};

	/**
	 * <RecyclerView>滑动监听
	 */
	private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {

		// Called when the list is scrolled to its end; a footer already in the Loading state means
		// a page request is running, so nothing is sent.
		@Override
		public void onBottom() {
			// 判断是否正在加载
			LoadingFooter.State state = RecyclerViewStateUtils
					.getFooterViewState(nearbycellRv);
			if (state == LoadingFooter.State.Loading) {
				return;
			}
			// listSize为最近一次返回的数据条数
			if (listSize == pageSize) {
				// setFooterViewState-设置尾部View状态
				RecyclerViewStateUtils.setFooterViewState(
						SearchBoxActivity.this, nearbycellRv, pageSize,
						LoadingFooter.State.Loading, null);
				// Clearing isLoading makes getRequestPageNo increment the page instead of
				// resetting it. For example, after a full first page of 10 rows, pageNo goes from
				// 0 to 1.
				isLoading = false;
				handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
			} else {
				// the end
				RecyclerViewStateUtils.setFooterViewState(
						SearchBoxActivity.this, nearbycellRv, pageSize,
						LoadingFooter.State.TheEnd, null);
			}
		}
	};

	/**
	 * Handler
	 */
	private Handler handler = new Handler() {
		// All list changes run here on the handler's thread. Because the Handler is built without
		// a looper argument, it uses the looper of the thread that creates the activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// 获取附近的格子数据列表
				case GET_NEARBYALL_LIST_DATA:
					Log.d(TAG, "GET_NEARBYALL_LIST_DATA ==>>> ");
					// isLoading is read before the request starts: true means page 0, false means
					// the next page.
					int requestPageNo = getRequestPageNo(isLoading);
					String searchContext = etSearch.getText().toString();
					// currentItem picks the row type and mType picks the endpoint; the
					// vague-search call for currentItem 0 with mType 0 takes no page number.
					if (currentItem == 0) {
						if (mType == 0) {
							getCommonUsedGuiziByVagueSearch(searchContext);
						} else {
							getGuiziByVagueSearch(searchContext, requestPageNo);
						}
					} else {
						if (mType == 0) {
							getCommonUsedGuiziFull(searchContext, requestPageNo);
						} else {
							getGuiziFull(searchContext, requestPageNo);
						}
					}
					break;
				// 更新附近格子数据列表
				case UPDATE_NEARBYALL_LIST:
					// Stops the pull-to-refresh indicator and shows the list, which the
					// empty-field reset or a no-data result may have hidden.
					nearbycellSr.setRefreshing(false);
					nearbycellSr.setVisibility(View.VISIBLE);
					if (currentItem == 0) {
						// msg.obj is cast without checking, so the list must match the adapter
						// that currentItem selects; the failure path sends an untyped empty
						// ArrayList, which is always accepted.
						cellData = (List<NearbyCell>) msg.obj;

						listSize = cellData.size();
						// A first-page load replaces the rows, while a page load resets the footer
						// to Normal and appends.
						if (isLoading) {
							if (mCellAdapter.getItemCount() > 0) {
								mCellAdapter.clear();
							}
							mCellAdapter.addAll(isFirstPage, cellData);
						} else {
							// In the append path, rows are added only when nearbycellRv is
							// non-null.
							if (null != nearbycellRv) {
								RecyclerViewStateUtils.setFooterViewState(
										nearbycellRv, LoadingFooter.State.Normal);
								mCellAdapter.addAll(isFirstPage, cellData);
							}
						}
						mCellAdapter.notifyDataSetChanged();
					} else {
						allBoxData = (List<NearbyAllBox>) msg.obj;
						listSize = allBoxData.size();
						if (isLoading) {
							if (mAllboxAdapter.getItemCount() > 0) {
								mAllboxAdapter.clear();
							}
							mAllboxAdapter.addAll(allBoxData);
						} else {
							if (null != nearbycellRv) {
								RecyclerViewStateUtils.setFooterViewState(
										nearbycellRv, LoadingFooter.State.Normal);
								mAllboxAdapter.addAll(allBoxData);
							}
						}
						mAllboxAdapter.notifyDataSetChanged();
					}
					// Shows the end footer right away when the first page already comes back
					// short. For example, with pageSize 10, a fresh search returning 4 rows gets
					// TheEnd, while 0 rows or a short later page wait for onBottom.
					if (listSize < pageSize && isLoading && listSize != 0) {
						RecyclerViewStateUtils.setFooterViewState2(
								SearchBoxActivity.this, nearbycellRv, pageSize,
								LoadingFooter.State.TheEnd, null);
					}
					// The bottom-of-list listener is attached only after data arrives, so an empty
					// screen never triggers paging.
					nearbycellRv.addOnScrollListener(mOnScrollListener);
					isLoading = false;
					break;
				// 没有数据
				case NO_NEARBYALL_LIST_DATA:
					// A no-data result hides the list, shows the empty-state layout and clears the
					// adapter, so older rows do not stay under it.
					nearbycellSr.setRefreshing(false);
					nearbycellSr.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					if (currentItem == 0) {
						if (mCellAdapter.getItemCount() > 0) {
							mCellAdapter.clear();
						}
						mCellAdapter.notifyDataSetChanged();
					} else {
						if (mAllboxAdapter.getItemCount() > 0) {
							mAllboxAdapter.clear();
						}
						mAllboxAdapter.notifyDataSetChanged();
					}
					isLoading = false;
					break;
				// 获取数据失败
				case GET_NEARBYALL_LIST_DATA_FAILURE:
					// A thrown request shows the NetWorkError footer with mFooterClick as the
					// retry action, and it also shows the empty layout.
					nearbycellSr.setRefreshing(false);
					RecyclerViewStateUtils.setFooterViewState(
							SearchBoxActivity.this, nearbycellRv, pageSize,
							LoadingFooter.State.NetWorkError, mFooterClick);
					// 刷新列表ITEM
					if (currentItem == 0) {
						mCellAdapter.notifyDataSetChanged();
					} else {
						mAllboxAdapter.notifyDataSetChanged();
					}
					emptyLayout.setVisibility(View.VISIBLE);
					isLoading = false;
					break;
			}
		}

	};

	/**
	 * Computes the page to request from the static pageNo: it resets to 0 when the adapter is
	 * empty or a first-page load is running, and otherwise adds one. For example, with 20 rows
	 * loaded and isLoading false, pageNo goes from 1 to 2.
	 */
	private int getRequestPageNo(boolean isLoading) {
		int requestPageNo;
		if (currentItem == 0) {
			// The parameter shadows the field, so the value passed in by the handler is the one
			// that decides the reset.
			if (mCellAdapter.getItemCount() == 0 || isLoading) {
				pageNo = 0;
			} else {
				pageNo++;
			}
		} else {
			if (mAllboxAdapter.getItemCount() == 0 || isLoading) {
				pageNo = 0;
			} else {
				pageNo++;
			}
		}

		requestPageNo = pageNo;
		return requestPageNo;
	}

	/**
	 * Unlike the other three requests, this one sends no page number, and its callbacks read the
	 * static pageNo field.
	 */
	public void getCommonUsedGuiziByVagueSearch(String searchContext) {
		new HttpHelper().getCommonUsedGuiziByVagueSearch(SearchBoxActivity.this, searchContext, new JsonHandler<List<NearbyCell>>() {

			@Override
			public void onRequestStart() {
				Log.d(TAG, "getCommonUsedGuiziByVagueSearch() == onRequestStart() ==>>>");
				// The spinner and the refresh indicator appear only for first-page loads; page
				// loads show their progress in the footer set by onBottom.
				if (isLoading) {
					linearHistory.setVisibility(View.GONE);
					spinKit.setVisibility(View.VISIBLE);
					nearbycellSr.setRefreshing(true);
				}
			}

			@Override
			public void onRequestJson(String json) {
			}

			@Override
			public void onRequestSuccess(List<NearbyCell> result, String msg) {
				Log.d(TAG, "getCommonUsedGuiziByVagueSearch() == onRequestSuccess() ==>>>" + msg);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				// A result that ValidateUtils.validateConnection accepts goes to UPDATE; anything
				// else is reported as no data.
				if (ValidateUtils.validateConnection(result)) {
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, result)
							.sendToTarget();

				} else {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				}
			}

			@Override
			public void onRequestFailure(String errorInfo) {
				Log.d(TAG, "getCommonUsedGuiziByVagueSearch() == onRequestFailure() ==>>>" + errorInfo);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				// A failure on page 0 shows the empty state. On a later page it posts an empty
				// list, which sets listSize to 0, so the next onBottom shows TheEnd.
				if (pageNo == 0) {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				} else {
					List lists = new ArrayList();
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, lists).sendToTarget();
				}
			}

			@Override
			public void onRequestException(String message, Throwable throwable) {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				// Exceptions always go to the FAILURE branch, which offers a retry footer, no
				// matter which page was requested.
				handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA_FAILURE);
			}

			@Override
			public void onRequestTokenTimeout() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				// A token timeout and a login from another device are handled the same way: the
				// empty layout is shown and control goes to AppUtils.clearDataAndSignOut.
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}
		});
	}

	/**
	 * Paged request for the NearbyAllBox list using the common-used endpoint. The final pageNo
	 * parameter shadows the static field, so the callbacks test the page that was actually
	 * requested.
	 */
	public void getCommonUsedGuiziFull(String searchContext, final int pageNo) {
		new HttpHelper().getFullCommonUsedGuiziForSearch(SearchBoxActivity.this, searchContext, pageNo, new JsonHandler<List<NearbyAllBox>>() {

			@Override
			public void onRequestStart() {
				Log.d(TAG, "getCommonUsedGuiziFull() == onRequestStart() ==>>>");
				if (isLoading) {
					linearHistory.setVisibility(View.GONE);
					spinKit.setVisibility(View.VISIBLE);
					nearbycellSr.setRefreshing(true);
				}
			}

			@Override
			public void onRequestJson(String json) {
			}

			@Override
			public void onRequestSuccess(List<NearbyAllBox> result, String msg) {
				Log.d(TAG, "getCommonUsedGuiziFull() == onRequestSuccess() ==>>>" + msg);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				if (ValidateUtils.validateConnection(result)) {
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, result)
							.sendToTarget();

				} else {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				}
			}

			@Override
			public void onRequestFailure(String errorInfo) {
				Log.d(TAG, "getCommonUsedGuiziFull() == onRequestFailure() ==>>>" + errorInfo);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				// This test uses the page captured when the request was built, not the static
				// field, which a later request may already have changed.
				if (pageNo == 0) {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				} else {
					List lists = new ArrayList();
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, lists).sendToTarget();
				}
			}

			@Override
			public void onRequestException(String message, Throwable throwable) {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA_FAILURE);
			}

			@Override
			public void onRequestTokenTimeout() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}

		});
	}

	/**
	 * Paged vague search for the NearbyCell list with the full endpoint. Its callbacks follow the
	 * same path as the other requests.
	 */
	public void getGuiziByVagueSearch(String searchContext, final int pageNo) {
		new HttpHelper().getGuiziByVagueSearch(SearchBoxActivity.this, searchContext, pageNo, new JsonHandler<List<NearbyCell>>() {

			@Override
			public void onRequestStart() {
				Log.d(TAG, "getGuiziByVagueSearch() == onRequestStart() ==>>>");
				if (isLoading) {
					linearHistory.setVisibility(View.GONE);
					spinKit.setVisibility(View.VISIBLE);
					nearbycellSr.setRefreshing(true);
				}
			}

			@Override
			public void onRequestJson(String json) {
			}

			@Override
			public void onRequestSuccess(List<NearbyCell> result, String msg) {
				Log.d(TAG, "getGuiziByVagueSearch() == onRequestSuccess() ==>>>" + msg);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				if (ValidateUtils.validateConnection(result)) {
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, result)
							.sendToTarget();

				} else {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				}
			}

			@Override
			public void onRequestFailure(String errorInfo) {
				Log.d(TAG, "getGuiziByVagueSearch() == onRequestFailure() ==>>>" + errorInfo);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				if (pageNo == 0) {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				} else {
					List lists = new ArrayList();
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, lists).sendToTarget();
				}
			}

			@Override
			public void onRequestException(String message, Throwable throwable) {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA_FAILURE);
			}

			@Override
			public void onRequestTokenTimeout() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}
		});
	}

	/**
	 * Paged request for the NearbyAllBox list with the full endpoint; this is the branch taken
	 * when currentItem is non-zero and mType is not 0.
	 */
	public void getGuiziFull(String searchContext, final int pageNo) {
		new HttpHelper().getFullGuiziForSearch(SearchBoxActivity.this, searchContext, pageNo, new JsonHandler<List<NearbyAllBox>>() {

			@Override
			public void onRequestStart() {
				Log.d(TAG, "getGuiziFull() == onRequestStart() ==>>>");
				if (isLoading) {
					linearHistory.setVisibility(View.GONE);
					spinKit.setVisibility(View.VISIBLE);
					nearbycellSr.setRefreshing(true);
				}
			}

			@Override
			public void onRequestJson(String json) {
			}

			@Override
			public void onRequestSuccess(List<NearbyAllBox> result, String msg) {
				Log.d(TAG, "getGuiziFull() == onRequestSuccess() ==>>>" + msg);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				if (ValidateUtils.validateConnection(result)) {
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, result)
							.sendToTarget();
				} else {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				}
			}

			@Override
			public void onRequestFailure(String errorInfo) {
				Log.d(TAG, "getGuiziFull() == onRequestFailure() ==>>>" + errorInfo);
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				if (pageNo == 0) {
					handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
				} else {
					List lists = new ArrayList();
					handler.obtainMessage(UPDATE_NEARBYALL_LIST, lists).sendToTarget();
				}
			}

			@Override
			public void onRequestException(String message, Throwable throwable) {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA_FAILURE);
			}

			@Override
			public void onRequestTokenTimeout() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				linearHistory.setVisibility(View.GONE);
				spinKit.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				AppUtils.clearDataAndSignOut(SearchBoxActivity.this);
			}
		});
	}
}
