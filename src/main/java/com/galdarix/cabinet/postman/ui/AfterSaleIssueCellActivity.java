/*
 * Lets the user pick problem cells for an after-sale order and hands the picked items back to the
 * launching screen as an activity result. The order id and a type flag arrive through static
 * fields set by newIntent, not through intent extras, and initializeData reads them before
 * requesting the cell list. The confirm button starts disabled. It is enabled only once getBoxNo's
 * request returns a non-empty list and the adapter exists. An empty list or any failure callback
 * shows a toast and closes the screen, while confirm returns the adapter's selected items.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.IssueAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.BoxInfo;
import com.galdarix.cabinet.postman.entity.IssueInfo;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleIssueCellActivity extends BaseActivity implements BaseActivityInterface {

    /**
     * Set by newIntent and read in initializeData; being static, it is shared by every instance
     * and must be set before the activity starts.
     */
    private static String issueOrderId;
    private static String issueType;
    /**
     * Result key under which returnSelectedIssue stores the selected items; the caller must read
     * the result with this same key.
     */
    private static final String EXTRA_SELECTED_ISSUE = "EXTRA_SELECTED_ISSUE";
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_getdata)
    TextView tvGetdata;
    @BindView(R.id.rv_aftersaleissuecell)
    RecyclerView rvAftersaleissuecell;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    private IssueAdapter issueAdapter;

    /**
     * Returns a plain intent with no extras; the arguments go into the static fields instead, so
     * the intent only works if this method was called just before starting it.
     */
    public static Intent newIntent(Context context, String orderId, String flagType) {
        Intent intent = new Intent(context, AfterSaleIssueCellActivity.class);
        issueOrderId = orderId;
        issueType = flagType;
        return intent;
    }

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_after_sale_issue_cell);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);

        //根据返过来的类型，去请求数据。
        //类型为2，要使用1
        if ("2".equals(issueType)) {
            // Type "2" is sent to the server as "1"; this overwrites the static field, so the
            // mapped value persists until onDestroy clears it.
            issueType = "1";
        }

        //默认禁用确定按钮
        tvRight.setEnabled(false);
        // Both flags are cleared so the confirm branch, which calls issueAdapter, cannot run
        // before a successful request has created the adapter.
        tvRight.setClickable(false);

        getBoxNo(issueOrderId, issueType);
        initView();
        initData();
    }

    @Override
    public void initView() {
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
    }

    @Override
    public void initData() {
        // Replaces the back arrow with two text buttons: the left one cancels and the right one
        // confirms.
        backImg.setVisibility(View.GONE);
        tvLeft.setVisibility(View.VISIBLE);
        titleText.setText("问题箱格选择");
        tvRight.setVisibility(View.VISIBLE);
        tvLeft.setText("取消");
        tvRight.setText("确定");
        tvRight.setTextColor(getResources().getColor(R.color.allText_red_color));
        tvRight.setTextSize(15f);
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                //获取当前选中的条目，如果当前选中的条目为空，则给出提示！！！
                if (issueAdapter.getItemSelect().size() == 0) {
                    ToastUtils.show(this, "您还没有选择问题箱格！");
                    return;
                } else {
                    // Reached only with at least one selected item; an empty selection shows a
                    // toast and leaves the screen open.
                    ArrayList<BoxInfo> getIssueInfo = issueAdapter.getItemSelect();
                    returnSelectedIssue(getIssueInfo);
                }
                break;
        }
    }

    /**
     * Sets RESULT_OK with the selected list as an extra and closes; the cancel button finishes
     * without setting a result, so the caller then receives the default canceled result.
     */
    private void returnSelectedIssue(ArrayList<BoxInfo> boxInfos) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_ISSUE, boxInfos);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears only issueType; issueOrderId keeps its last value in the static field.
        issueType = null;
        super.onDestroy();
    }

    /**
     * Takes its arguments as parameters rather than reading the fields; the callbacks below switch
     * the view between the spinner, the status text and the list.
     */
    private void getBoxNo(String issueOrderId1, String issueType1) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getBoxNo(this, issueOrderId1, issueType1, new JsonHandler<List<IssueInfo>>() {
            @Override
            public void onRequestStart() {
                spinKit.setVisibility(View.VISIBLE);
                tvGetdata.setVisibility(View.GONE);
                rvAftersaleissuecell.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(List<IssueInfo> data, String msg) {
                spinKit.setVisibility(View.GONE);
                tvGetdata.setVisibility(View.VISIBLE);
                rvAftersaleissuecell.setVisibility(View.VISIBLE);
                // Only a non-null, non-empty list enables confirm and builds the adapter, so
                // issueAdapter stays null on every other path, and each of those paths finishes
                // the activity.
                if (data != null && data.size() != 0) {
                    //启用确定按钮
                    tvRight.setEnabled(true);
                    tvRight.setClickable(true);

                    rvAftersaleissuecell.setLayoutManager(new FullyLinearLayoutManager(AfterSaleIssueCellActivity.this));
                    issueAdapter = new IssueAdapter(AfterSaleIssueCellActivity.this, data);
                    rvAftersaleissuecell.setNestedScrollingEnabled(false);
                    rvAftersaleissuecell.setAdapter(issueAdapter);

                } else {
                    ToastUtils.show(AfterSaleIssueCellActivity.this, "加载失败请重试！");
                    AfterSaleIssueCellActivity.this.finish();
                }
            }

            @Override
            public void onRequestFailure(String error) {
                //进行error form server 的处理
                spinKit.setVisibility(View.GONE);
                // The failure, exception, token-timeout and other-device-login callbacks all end
                // the same way: hide the spinner, show the same toast and close.
                ToastUtils.show(AfterSaleIssueCellActivity.this, "加载失败请重试！");
                AfterSaleIssueCellActivity.this.finish();
            }

            @Override
            public void onRequestException(String msg, Throwable throwable) {
                //网络异常的处理
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(AfterSaleIssueCellActivity.this, "加载失败请重试！");
                AfterSaleIssueCellActivity.this.finish();
            }

            @Override
            public void onRequestTokenTimeout() {
                //登录超时的处理
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(AfterSaleIssueCellActivity.this, "加载失败请重试！");
                AfterSaleIssueCellActivity.this.finish();
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                //登录期间用户在另外的设备登录
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(AfterSaleIssueCellActivity.this, "加载失败请重试！");
                AfterSaleIssueCellActivity.this.finish();
            }
        });
    }
}
