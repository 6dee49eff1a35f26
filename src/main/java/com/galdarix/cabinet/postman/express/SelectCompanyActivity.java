/*
 * Shows a picker of express companies: a vertical list with letter section titles and a side index
 * bar, preceded by one header row holding a three-column grid of hot companies. onCreate wires the
 * views and adapters without data, then requests the company list. On a successful reply, showList
 * copies, splits and sorts the data and pushes it into the body adapter, header bean, index bar
 * and decoration. Tapping a company in either the grid or the list ends the activity, returning
 * that company serialized as JSON under EXTRA_COMPANY_BEAN.
 */
package com.galdarix.cabinet.postman.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.StringUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectCompanyActivity extends AppCompatActivity implements TitleBar.OnTitleBarClickListener {

    TitleBar titleBar;

    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private RecyclerView mRv;
    private SuspensionDecoration mDecoration;

    private LinearLayoutManager mManager;

    private CompanyAdapter mAdapter;

    private List<CompanyBean> mBodyDatas;

    private HotsHeaderBean mHotsHeaderBean;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;

    /**
     * Result extra key under which returnBean stores the chosen company as a JSON string. Callers
     * parse it back into a CompanyBean.
     */
    public final static String EXTRA_COMPANY_BEAN = "EXTRA_COMPANY_BEAN";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_select);

        mContext = this;
        titleBar = findViewById(R.id.title_bar);
        titleBar.getTitleView().setTextSize(18);
        titleBar.setTitleBarClick(this);
        titleBar.getTitleView().setText("选择快递公司");
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        List<CompanyBean> list = new ArrayList<>();
        // The header bean starts with an empty list. showList fills it with the hot companies once
        // the server reply arrives.
        mHotsHeaderBean = new HotsHeaderBean(list, "热门公司", "↑");

        // mBodyDatas has not been assigned yet, so the body adapter and the decoration start
        // without a list. showList later gives them the real list through setDatas and setmDatas.
        mAdapter = new CompanyAdapter(this, R.layout.meituan_item_select_city, mBodyDatas);
        mAdapter.setOnItemClickListener(new OnItemClickListener<CompanyBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CompanyBean companyBean, int adapterPosition) {
                returnBean(companyBean);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CompanyBean companyBean, int adapterPosition) {
                return false;
            }
        });
        // Wraps the body adapter so header rows come first. The only header layout handled is the
        // hot grid, whose cells return their company exactly as a tap on a body item does.
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                switch (layoutId) {
                    case R.layout.company_item_header:
                        HotsHeaderBean bean = (HotsHeaderBean) o;
                        RecyclerView rv = holder.getView(R.id.rv_company_hot);
                        rv.setAdapter(new CommonAdapter<CompanyBean>(mContext, R.layout.company_item_header_item, bean.getCompanyList()) {
                            @Override
                            public void convert(ViewHolder holder, final CompanyBean companyBean) {
                                holder.setText(R.id.tvName, companyBean.companyName);
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        returnBean(companyBean);
                                    }
                                });
                            }
                        });
                        // Lays the hot companies out in three columns. A new grid adapter is built
                        // on each bind, so the grid always reflects the header bean's current
                        // list.
                        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
                        break;
                }
            }
        };
        // Registers the single header that setHeaderViewCount(1) below accounts for. Adding or
        // removing headers requires changing that count so section titles stay aligned with body
        // rows.
        mHeaderAdapter.setHeaderView(0, R.layout.company_item_header, mHotsHeaderBean);
        mRv.setAdapter(mHeaderAdapter);
        // Section titles are 35 dp high with 16 sp text, both converted to pixels using the
        // current display metrics.
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mBodyDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()))
                .setColorTitleBg(0xffeeeeee)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()))
                .setColorTitleFont(mContext.getResources().getColor(android.R.color.darker_gray)).setHeaderViewCount(1)
        );
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        // The index bar shares this list's layout manager, and pressing the bar shows the current
        // letter in tvSideBarHint.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true)
                .setmLayoutManager(mManager);

        // Called last because showList uses the header bean, the adapters, the index bar and the
        // decoration, so all of them must exist before a reply is handled.
        getExpressCompanyList();
    }

    /**
     * Companies flagged isHot == 1 go to the header grid, but the body keeps the whole list, so a
     * hot company appears in both places. For example, five companies with two hot give a two-cell
     * grid and five body rows. The input is copied before sorting, so the caller's list is left
     * unchanged.
     */
    private void showList(List<CompanyBean> list) {
        List<CompanyBean> hots = new ArrayList<>();
        for (CompanyBean city : list) {
            if (city.isHot == 1) {
                hots.add(city);
            }
        }
        mHotsHeaderBean.setCompanyList(hots);
        mBodyDatas = new ArrayList<>();
        mBodyDatas.addAll(list);
        // Sorting happens before the list reaches the adapter and the decoration, so rows and
        // section titles follow the same order.
        mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas);
        mAdapter.setDatas(mBodyDatas);
        mHeaderAdapter.notifyDataSetChanged();
        // The index bar's source puts the header bean first, followed by the sorted body, matching
        // the row order on screen. An empty reply gives a source holding only the header entry.
        List<BaseIndexPinyinBean> dataSource = new ArrayList<>();
        dataSource.add(mHotsHeaderBean);
        dataSource.addAll(mBodyDatas);
        mIndexBar.setmSourceDatas(dataSource)
                .invalidate();
        mDecoration.setmDatas(mBodyDatas);
    }

    /**
     * Serializes the whole bean with fastjson, sets RESULT_OK and closes, so any tap on a company
     * ends the picker.
     */
    private void returnBean(CompanyBean companyBean) {
        String json = JSON.toJSONString(companyBean);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COMPANY_BEAN, json);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onRightClick() {

    }

    /**
     * Closing from the title bar sets no result, so the caller receives RESULT_CANCELED with no
     * extra.
     */
    @Override
    public void onLeftClick() {
        finish();
    }

    /**
     * Fetches the company list. Every failure path shows the same generic toast, while a reply
     * with a non-zero code shows the server's own desc text.
     */
    private void getExpressCompanyList() {
        HttpHelper http = new HttpHelper();
        http.getExpressCompanyList(this, new StringHandler() {
            @Override
            public void onRequestStart() {
                // Only shows a warning when offline; this callback does not stop the request.
                if (!NetworkUtils.isNetworkAvailable(SelectCompanyActivity.this)) {
                    ToastUtils.show(SelectCompanyActivity.this, "请检查您的网络,稍后再试!");
                }
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(String desc, String json) {
                // The reply body is parsed from desc; the json argument is not read. A body that
                // parses to null is treated as a failure.
                JSONObject jsonObject = JSON.parseObject(desc);
                if (jsonObject == null) {
                    ToastUtils.show(SelectCompanyActivity.this, "请求失败,请稍后再试!");
                } else {
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        String companyListStr = jsonObject.getString("companyList");
                        // A missing or empty companyList with code 0 returns silently, leaving the
                        // list empty and showing no message.
                        if (StringUtils.isEmpty(companyListStr))
                            return;
                        List<CompanyBean> companyList = JSONObject.parseArray(companyListStr, CompanyBean.class);
                        showList(companyList);
                    } else {
                        String desc2 = jsonObject.getString("desc");
                        ToastUtils.show(SelectCompanyActivity.this, desc2);
                    }}
            }

            @Override
            public void onRequestFailure(String desc) {
                ToastUtils.show(SelectCompanyActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestException(String desc, Throwable error) {
                ToastUtils.show(SelectCompanyActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestTokenTimeout() {
                ToastUtils.show(SelectCompanyActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                ToastUtils.show(SelectCompanyActivity.this, "请求失败,请稍后再试!");
            }
        });
    }

}
