/*
 * Shows a paged, pull-to-refresh list of the courier's packages, fetched as JSON over HTTP and
 * drawn by HistoryPackageBoxListAdapter in its taken mode. All work passes through mHandler. A
 * GET_PACKAGE_LIST_DATA message builds the page URL and starts an async request. The request
 * callbacks post result messages back, and these parse the JSON, merge it into mListItems and
 * update the refresh widget. mIsStart, mCurPageIndex and the static totalRecord carry state
 * between these steps: a pull-down reloads page one and replaces the list, while a pull-up fetches
 * the next page and appends it.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.PushApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.activity.UserCenterActivity;
import com.galdarix.cabinet.postman.activity.adapter.HistoryPackageBoxListAdapter;
import com.galdarix.cabinet.postman.entity.PackageBox;
import com.galdarix.cabinet.postman.util.JsonUtil;
import com.galdarix.common.util.AppToast;
import com.galdarix.common.util.IntentUtil;
import com.galdarix.common.widget.PullToRefreshBase;
import com.galdarix.common.widget.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "TakenFragment";

	/**
	 * Message codes: GET_PACKAGE_LIST_DATA starts a request, the rest are results that
	 * requestPackageData posts and handleMessage dispatches on.
	 */
	private static final int GET_PACKAGE_LIST_DATA = 1001;

	private static final int UPDATE_PACKAGE_LIST = 1002;

	private static final int NO_PACKAGE_LIST_DATA = 1003;

	private static final int USER_TOKEN_TIMEOUT = 1004;

	private static final int GET_PACKAGE_LIST_DATA_FAILURE = 1005;

	private static final int NO_MORE_PACKAGE_LIST_DATA = 1006;

	/**
	 * Formats the last-update label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);

	/**
	 * Rows per request; page n asks the server for start = (n - 1) * 10.
	 */
	private static final int pageSize = 10;
	/**
	 * True during a pull-down refresh, so the next successful response replaces the list instead
	 * of appending; reset to false after each successful update.
	 */
	private boolean mIsStart = false;
	/**
	 * One-based index of the page most recently requested; only getRequestUrl changes it.
	 */
	private int mCurPageIndex = 1;

	/**
	 * Total row count from the server's size field, overwritten on every parse and compared with
	 * the adapter count to decide whether paging can continue.
	 */
	private static int totalRecord = 0;

	private View mLoadView;
	private TextView mLoadText;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private LinkedList<PackageBox> mListItems;
	/**
	 * Built in onActivityCreated over mListItems, so its count equals mListItems.size().
	 */
	static HistoryPackageBoxListAdapter mListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_taken, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mLoadView = view.findViewById(R.id.load_view);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.refreshable_view);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListItems = new LinkedList<PackageBox>();
		mListView = mPullListView.getRefreshableView();

		mListView.setDivider(getResources().getDrawable(
				R.drawable.list_divider_gray));
		mListView.setDividerHeight(30);
		mListView.setSelector(android.R.color.transparent);
		mListView.setCacheColorHint(android.R.color.transparent);

		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.reload_layout, null);
		mLoadText = (TextView) emptyView.findViewById(R.id.load_text);
		mLoadText.setText(R.string.no_delivery_record);
		// A touch on the empty view while no rows are loaded shows the loading view and requests
		// data again; returning false leaves the event unconsumed.
		emptyView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mListAdapter.getCount() == 0) {
						showEmptyDataView();
						mHandler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
					}
				}
				return false;
			}
		});
		((ViewGroup) mListView.getParent()).addView(emptyView);
		// The empty view was first added to the ListView's parent because setEmptyView only
		// switches visibility and does not attach the view.
		mListView.setEmptyView(emptyView);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down: mIsStart makes getRequestUrl reset to page one and makes the
						// update replace the list.
						mIsStart = true;
						mHandler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up: fetch the next page and append it.
						mIsStart = false;
						mHandler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
					}

				});
		setLastUpdateTime();
	}

	/**
	 * Shows the loading view over a hidden list and restores the no-record text on the empty view.
	 */
	private void showEmptyDataView() {
		mLoadView.setVisibility(View.VISIBLE);
		mLoadText.setText(R.string.no_delivery_record);
		mPullListView.setVisibility(View.GONE);
	}

	/**
	 * Set in onPause so that onResume reloads only when coming back from a pause, not on first
	 * start.
	 */
	boolean isOnPause = false;

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		isOnPause = true;
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		// Built here because onCreateView has already created mListItems in initView; the first
		// page is requested right away, and with an empty list getRequestUrl asks for page one.
		mListAdapter = new HistoryPackageBoxListAdapter(getActivity(),
				mListItems, true);
		mListView.setAdapter(mListAdapter);
		mHandler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// Coming back while logged in: the rows are cleared first, so getRequestUrl restarts at
		// page one even though mIsStart is false, and the loading view covers the list until the
		// reply arrives.
		if (PushApplication.getInstance().isLogin() && isOnPause) {
			if (!mListItems.isEmpty()) {
				mListItems.clear();
				mListAdapter.notifyDataSetChanged();
			}
			mLoadView.setVisibility(View.VISIBLE);
			mPullListView.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
			isOnPause = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_img:
			IntentUtil.startActivity(getActivity(), UserCenterActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The client callbacks touch no views; each outcome is posted to mHandler. A transport failure
	 * posts GET_PACKAGE_LIST_DATA_FAILURE, and an HTTP 200 reply is routed by the status field
	 * inside the JSON body.
	 */
	private void requestPackageData(String url) {
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.e(TAG, "获取数据异常 ", error);
				mHandler.sendEmptyMessage(GET_PACKAGE_LIST_DATA_FAILURE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				// new String(byte[]) decodes the body with the platform default charset.
				String jsonResult = new String(data);
				Log.d(TAG, "onSuccess " + jsonResult);
				if (200 == statusCode) {
					int status = JsonUtil.getStateFromServer(jsonResult);
					// 200 carries rows to parse and 504 means the token expired; any other status
					// posts no message.
					switch (status) {
					case 200:
						mHandler.obtainMessage(UPDATE_PACKAGE_LIST, jsonResult)
								.sendToTarget();
						break;
					case 201:
						// no data on the server: empty list or no further page
						if (mListAdapter.getCount() == 0) {
							mHandler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
						} else {
							mHandler.sendEmptyMessage(NO_MORE_PACKAGE_LIST_DATA);
						}
						break;
					case 504:
						mHandler.sendEmptyMessage(USER_TOKEN_TIMEOUT);
						break;
					}
				}
			}
		});
	}

	/**
	 * Parses the reply into PackageBox objects and stores the server total in totalRecord. It
	 * returns null when data is absent or null, and UPDATE_PACKAGE_LIST then changes nothing. If a
	 * field is missing or mistyped, the JSONException ends the loop and the boxes parsed before it
	 * are returned.
	 */
	private List<PackageBox> getPackageListByJosn(String jsonResult) {
		List<PackageBox> packageBoxtList = new ArrayList<PackageBox>();
		try {
			JSONObject dataObject = new JSONObject(jsonResult);
			if (!dataObject.isNull("data")) {
				JSONArray boxArray = dataObject.getJSONArray("data");
				// size is read before the items, so totalRecord is already updated even when a
				// later item fails to parse.
				totalRecord = dataObject.getInt("size");
				for (int i = 0; i < boxArray.length(); ++i) {
					JSONObject boxObject = boxArray.getJSONObject(i);
					PackageBox packageBox = new PackageBox();
					packageBox.cabinetName = boxObject
							.getString("terminalName");
					packageBox.pickUpNo = boxObject.getString("openBoxKey");
					packageBox.customerMobile = boxObject
							.getString("customerMobile");
					packageBox.deliveredTime = boxObject
							.getString("storedTime");
					packageBox.pickTime = boxObject.getString("pickTime");
					packageBox.tradeWaterNo = boxObject.getString("tradeWaterNo");
					packageBox.packageNo =boxObject.getString("packageNo");
					packageBox.expressCompany = boxObject.getString("companyName");
					packageBox.boxNo = boxObject.getInt("boxNo");
					packageBox.corpType = boxObject.getString("corpType");
					packageBoxtList.add(packageBox);
				}
			} else {
				packageBoxtList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSONException -- " + e.toString());
		}
		return packageBoxtList;
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Call once per request, because it moves mCurPageIndex. An empty list or a pull-down resets
	 * to page one; otherwise the index advances, so with 10 rows loaded it goes from 1 to 2.
	 */
	private String getRequestUrl(boolean isStart) {
		if (mListItems.size() == 0 || isStart) {
			mCurPageIndex = 1;
		} else {
			++mCurPageIndex;
		}
		// The multiplication binds before the string concatenation, so start is a number: for page
		// 2 it is (2 - 1) * 10 = 10.
		String requestUrl = "http://203.0.113.10:8050/guizi-app-jiqimao/haier/"
				+ "order/couriesPackageList.json"
				+ "?status=5"
				+ "&start="
				+ (mCurPageIndex - 1)
				* pageSize
				+ "&pageSize="
				+ pageSize
				+ "&token="
				+ PushApplication.getInstance().getToken();

		// The token is cut from the logged text; indexOf always finds &token= because it is
		// appended just above.
		Log.d(TAG, "url -- " + requestUrl.substring(0, requestUrl.indexOf("&token=")));
		return requestUrl;

	}

	/**
	 * Every state change runs in handleMessage on this handler's looper, one message at a time, so
	 * list edits and view updates never interleave.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "msg.what = " + msg.what);

			switch (msg.what) {
			case GET_PACKAGE_LIST_DATA:
				// Builds the URL for the current mode and starts the request; the reply arrives
				// later as another message.
				String packageListRequestUrl = getRequestUrl(mIsStart);
				requestPackageData(packageListRequestUrl);
				break;

			case UPDATE_PACKAGE_LIST:
				String jsonStr = (String) msg.obj;
				List<PackageBox> packageBoxtList = getPackageListByJosn(jsonStr);
				if (null != packageBoxtList) {
					// Pull-down replaces the rows; other loads append. The adapter holds this same
					// list, so inserting at its count adds to the end.
					if (mIsStart) {
						if (!mListItems.isEmpty()) {
							mListItems.clear();
						}
						mListItems.addAll(packageBoxtList);
					} else if (mListItems.size() == mListAdapter.getCount()) {
						mListItems.addAll(mListAdapter.getCount(),
								packageBoxtList);
					} else {
						mListItems.addAll(packageBoxtList);
					}
					Log.d(TAG, "mListItems size = " + mListItems.size());
					mLoadView.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
					mListAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// Paging stops once the adapter holds the server total; for example, with size
					// 25 the third page brings the count to 25. A total of 0 leaves paging
					// enabled.
					if (mListAdapter.getCount() == totalRecord && totalRecord != 0) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
					}
					setLastUpdateTime();
					mIsStart = false;
				}
				break;

			// Nothing on the server: drop any old rows and show the list, which then displays its
			// empty view.
			case NO_PACKAGE_LIST_DATA:
				if (!mListItems.isEmpty()) {
					mListItems.clear();
				}
				mListAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mLoadView.setVisibility(View.GONE);
				mPullListView.setVisibility(View.VISIBLE);
				break;

			// Token expired: show a toast and log out through PushApplication.
			case USER_TOKEN_TIMEOUT:
				AppToast.makeToast(getActivity(),
						"登陆超时，请您重新登陆!");
				PushApplication.getInstance().logoutHaiUser(true);
				break;

			// Transport failure: stop both refresh indicators and show the list with the rows it
			// already had.
			case GET_PACKAGE_LIST_DATA_FAILURE:
				AppToast.makeToast(getActivity(), "获取数据超时，请稍后再试！");
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mLoadView.setVisibility(View.GONE);
				mPullListView.setVisibility(View.VISIBLE);
				break;
				
			// No further page: keep the rows, stop the indicators, recompute hasMoreData from
			// totalRecord and refresh the update time.
			case NO_MORE_PACKAGE_LIST_DATA:
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (mListAdapter.getCount() == totalRecord && totalRecord != 0) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				setLastUpdateTime();
				break;
			}
		}
	};

}
