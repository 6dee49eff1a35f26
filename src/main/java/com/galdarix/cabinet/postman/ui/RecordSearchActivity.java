/*
 * Searches delivery records by a user's phone number or waybill number, keeping a search history
 * and a paged, pull-to-refresh result list. Every search path resets or advances the shared mList,
 * mAdapter, page and flag state and then sends RECORD_SEARCH_REQUEST_START to the handler: the
 * Enter key, the search icon, a history tap, pull-down, load-more, and a scanned code passed in
 * the intent. On START the handler stores the query in history and asks RecordSearchModel for the
 * page. The result codes 1001 to 1005 are handled in that same switch. Text and clear-button
 * callbacks switch the screen between the history panel and the results.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.adapter.HistorySearchAdapter;
import com.galdarix.cabinet.postman.engine.adapter.RecordSearchAdapter;
import com.galdarix.cabinet.postman.entity.Record;
import com.galdarix.cabinet.postman.model.RecordSearchModel;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.AsSearchHistory;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.view.XListView;
import com.galdarix.cabinet.postman.widget.ClearEditText;
import com.galdarix.cabinet.postman.widget.ClearEditTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 投递记录查询--搜索页面
 */
public class RecordSearchActivity extends AppCompatActivity implements View.OnClickListener, ClearEditTextListener,
        AdapterView.OnItemClickListener, TextWatcher, View.OnKeyListener, XListView.IXListViewListener {
    /**
     * 初始化搜索
     **/
    public static final int RECORD_SEARCH_REQUEST_START = 1000;
    /**
     * 搜索成功
     **/
    public static final int RECORD_SEARCH_REQUEST_SUCCEED = 1001;
    /**
     * 搜索失败
     **/
    public static final int RECORD_SEARCH_REQUEST_FAILURE = 1002;
    /**
     * 搜索异常
     **/
    public static final int RECORD_SEARCH_REQUEST_EXCEPTION = 1003;
    /**
     * 搜索超時
     **/
    public static final int RECORD_SEARCH_REQUEST_TIMEOUT = 1004;
    /**
     * 需要退出并重新登录
     **/
    public static final int RECORD_SEARCH_REQUEST_ANOTHER = 1005;

    /**
     * Fields marked with BindView are filled by ButterKnife.bind in onCreate, which looks each one
     * up by its id. xListView is not bound this way and is looked up in initView.
     */
    @BindView(R.id.back_img)
    ImageView left_img;
    @BindView(R.id.title_text)
    TextView tv_title;
    @BindView(R.id.right_img)
    ImageView right_img;
    @BindView(R.id.linear_history)
    RelativeLayout linearHistory;
    @BindView(R.id.history_list)
    ListView historyList;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.img_scan)
    ImageView img_scan;
    @BindView(R.id.mSearch)
    ClearEditText etSearch;
    @BindView(R.id.empty_layouts)
    RelativeLayout emptyLayout;
    @BindView(R.id.empty_title)
    TextView empty_title;
    @BindView(R.id.empty_img)
    ImageView empty_img;
    @BindView(R.id.empty_content)
    TextView empty_content;
    private HistorySearchAdapter historySearchAdapter;
    private RecordSearchAdapter mAdapter;
    private AsSearchHistory as;
    private XListView xListView;
    /**
     * The page number sent with each request. It is reset to 1 for a new search or a refresh and
     * incremented by onLoadMore, so two load-mores after a search request page 2 and then page 3.
     */
    private int page = 1;
    private LinearLayoutManager linearLayoutManager;
    private RecordSearchModel searchModel;
    /**
     * Accumulates every page received so far. The adapter is built on this same list, so adding
     * rows and calling notifyDataSetChanged shows them without a new adapter.
     */
    private List<Record> mList = new ArrayList<Record>();
    /**
     * Set to true by onLoadMore. On failure it chooses between the "no more data" toast (true) and
     * the empty-results layout (false), and every result except sign-out resets it.
     */
    private boolean flag;
    /**
     * Created with no Looper argument, so it runs on the thread that creates the activity, the
     * main thread. The view updates in the cases below rely on that.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORD_SEARCH_REQUEST_START:
                    // The query is saved and the history rebuilt before the request, so a new term
                    // appears in history even when the search fails.
                    as.setSearchHistory(etSearch.getText().toString());
                    updateHistory();
                    // Callers set things up before sending START. A new search clears mList, nulls
                    // mAdapter and restarts at page 1, and a load-more advances page.
                    searchModel.getPostRecordpage(etSearch.getText().toString(), page);
                    // This must come after updateHistory, which can make the history panel visible
                    // again, so that the results area is not covered while the request runs.
                    linearHistory.setVisibility(View.GONE);
                    break;
                case RECORD_SEARCH_REQUEST_SUCCEED:
                    // Rows are appended, not replaced. Page 1 after a reset fills an empty list,
                    // while page 2 from load-more adds to the rows already shown.
                    List<Record> list = (List<Record>) msg.obj;
                    mList.addAll(list);
                    emptyLayout.setVisibility(View.GONE);
                    onLoad(xListView);
                    if (ValidateUtils.validateConnection(mList)) {
                        xListView.setVisibility(View.VISIBLE);
                        // A null adapter means a new search reset it, so a fresh adapter is
                        // attached. Otherwise the existing adapter, which wraps mList, is only
                        // told to redraw.
                        if (mAdapter == null) {
                            mAdapter = new RecordSearchAdapter(RecordSearchActivity.this, mList);
                            xListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    flag = false;
                    break;
                case RECORD_SEARCH_REQUEST_FAILURE:
                    onLoad(xListView);
                    // A failure on a first page means nothing matched, so the empty layout
                    // replaces the list. A failure during load-more keeps the existing rows and
                    // only reports that no more data is left.
                    if (!flag) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(RecordSearchActivity.this, "没有数据啦", Toast.LENGTH_SHORT).show();
                    }
                    flag = false;
                    break;
                // Exception and timeout hide the list but do not show the empty layout.
                case RECORD_SEARCH_REQUEST_EXCEPTION:
                    onLoad(xListView);
                    xListView.setVisibility(View.GONE);
                    flag = false;
                    break;
                case RECORD_SEARCH_REQUEST_TIMEOUT:
                    onLoad(xListView);
                    xListView.setVisibility(View.GONE);
                    flag = false;
                    break;
                case RECORD_SEARCH_REQUEST_ANOTHER:
                    // The stored app data is cleared and the user is signed out. flag is not reset
                    // in this case.
                    AppUtils.clearDataAndSignOut(RecordSearchActivity.this);
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_search);
        // This must follow setContentView, because binding looks up the views in the window's
        // content.
        ButterKnife.bind(this);
        AppApplication.addActivity(this);
        initView();
        initData();
    }

    public void initView() {
        // This activity is both the refresh listener and the load-more listener, and both gestures
        // are enabled.
        xListView = (XListView) findViewById(R.id.xlist_view);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);

        tv_title.setText(R.string.search_box);
        left_img.setVisibility(View.VISIBLE);
    }

    public void initData() {
        // The model is given this handler, the only place in this class where the result codes are
        // handled.
        searchModel = new RecordSearchModel(this, handler);
        as = new AsSearchHistory(this);
        updateHistory();

        empty_img.setImageResource(R.mipmap.img_default_sorry);
        empty_title.setText("没有搜索结果");
        empty_content.setText("不要灰心，尝试输入其它关键词进行搜索");
        etSearch.addTextChangedListener(this);
        etSearch.setOnKeyListener(this);
    }

    private void updateHistory() {
        // When the history is empty nothing changes, so the panel keeps whatever visibility it
        // already had. Otherwise a new adapter is built from the current history on every call.
        if (as.getSearchHistory().size() != 0) {
            linearHistory.setVisibility(View.VISIBLE);
            historySearchAdapter = new HistorySearchAdapter(RecordSearchActivity.this, as.getSearchHistory());
            historyList.setAdapter(historySearchAdapter);
        }
    }

    @OnItemClick(R.id.history_list)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the text fires onTextChanged, which hides the history panel. The list, adapter
        // and page are then reset just as for a new search.
        if (parent.getId() == R.id.history_list) {
            etSearch.setText(as.getSearchHistory().get(position).toString());
        }
        mList.clear();
        mAdapter = null;
        page = 1;
        handler.sendEmptyMessage(RecordSearchActivity.RECORD_SEARCH_REQUEST_START);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart and the intent extras stay in place. A code passed in as
        // scancode, for example by ScanExpressNoActivity, therefore triggers the same search each
        // time the activity returns to the foreground.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String result = bundle.getString("scancode");
            etSearch.setText(result);
            // Reuses the search-icon branch, so its network check and reset also apply here.
            onClick(right_img);
        }
    }

    @OnClick({R.id.back_img, R.id.right_img, R.id.tv_clear, R.id.img_scan})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_img:
                // Without a network the click does nothing: no message and no change of state.
                if (!NetworkUtils.isNetworkAvailable(RecordSearchActivity.this)) {
                    return;
                }
                mList.clear();
                mAdapter = null;
                page = 1;
                handler.sendEmptyMessage(RecordSearchActivity.RECORD_SEARCH_REQUEST_START);
                break;
            case R.id.tv_clear:
                as.removeProperty();
                linearHistory.setVisibility(View.GONE);
                break;
            case R.id.img_scan:
                //启动扫描界面
                Bundle bundle = new Bundle();
                // Given these extras without post_send_order, the scanner reopens this search
                // screen with a numeric code as scancode. This instance finishes.
                bundle.putString("type", "1");
                searchModel.gotoActivity(ScanExpressNoActivity.class, true, bundle);
                finish();
                break;
        }
    }

    /**
     * 清理数据
     */
    @Override
    public void clear() {
        // Called from the clear-text widget. It shows the history if any exists, hides the results
        // and the empty layout, and drops the adapter so that the next successful search attaches
        // a new one.
        if (as.getSearchHistory().size() != 0) {
            linearHistory.setVisibility(View.VISIBLE);
        }
        xListView.setVisibility(View.GONE);
        if (mAdapter != null)
            mAdapter.getList().clear();
        mAdapter = null;
        emptyLayout.setVisibility(View.GONE);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the history. afterTextChanged shows it again if the field ends up empty.
        linearHistory.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an emptied field resets the view. A partly edited query leaves the current results
        // on screen.
        if (TextUtils.isEmpty(s)) {
            if (as.getSearchHistory().size() != 0) {
                linearHistory.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null) {
                mAdapter.getList().clear();
                mAdapter.notifyDataSetChanged();
            }
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 监听软键盘回车
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The check for ACTION_DOWN keeps a single Enter press from starting two searches, since
        // its ACTION_UP also arrives here.
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A blank or whitespace-only query is refused with a prompt to enter a phone number or
            // waybill number.
            if (etSearch.getText().toString().trim().equals("")) {
                ToastUtils.show(this, "请输入用户手机号或者运单号");
            } else {
                mList.clear();
                mAdapter = null;
                page = 1;
                handler.sendEmptyMessage(RecordSearchActivity.RECORD_SEARCH_REQUEST_START);
            }
        }
        // Returns false even after handling Enter, so the event still reaches the text field's own
        // key handling.
        return false;
    }

    @Override
    public void onRefresh(XListView xlistview) {
        // Unlike a new search, a refresh keeps the adapter. Clearing mList and notifying empties
        // the visible list before page 1 is reloaded for the text currently in the box.
        page = 1;
        mList.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(RecordSearchActivity.RECORD_SEARCH_REQUEST_START);
    }

    @Override
    public void onLoadMore(XListView xlistview) {
        // flag marks the request as a load-more, so that a failure shows a toast instead of the
        // empty layout.
        page++;
        flag = true;
        handler.sendEmptyMessage(RecordSearchActivity.RECORD_SEARCH_REQUEST_START);
    }

    private void onLoad(XListView xlistview) {
        // Stops both the refresh indicator and the load-more indicator, whichever was running, and
        // sets the shown refresh time to "just now".
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
        xlistview.setRefreshTime("刚刚");
    }
}
