/*
 * Shows the progress of an after-sale refund request for one order. initView reads the order id,
 * order type and remaining days from the launching intent's extras. initData then starts a
 * background form POST through the planQuery AsyncTask. Its onPostExecute parses the JSON reply
 * with Gson and, when infoCode is "200", posts the parsed object to the main-thread handler, which
 * fills in the status text, the grid of affected cells and the order summary. A service button
 * opens a dialog that hands a phone number to the dialer.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.IssueCellAdapter;
import com.galdarix.cabinet.postman.entity.PlanQuery;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyGridLayoutManager;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AfterSaleProgressActivity extends BaseActivity implements BaseActivityInterface {

    /**
     * Message code passed from planQuery's onPostExecute to the handler; the handler ignores any
     * other code.
     */
    private static final int GET_DATA = 1001;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_appealtype)
    TextView tvAppealtype;
    @BindView(R.id.tv_appealnum)
    TextView tvAppealnum;
    @BindView(R.id.tv_appealtime)
    TextView tvAppealtime;
    @BindView(R.id.tv_appealvalue)
    TextView tvAppealvalue;
    @BindView(R.id.tv_expiretime)
    TextView tvExpiretime;
    @BindView(R.id.tv_appealdescribe)
    TextView tvAppealdescribe;
    @BindView(R.id.tv_appealresult)
    TextView tvAppealresult;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.rv_appeal)
    CustomerRecyclerView rvAppeal;
    @BindView(R.id.msg_allboxs)
    TextView msgAllboxs;
    @BindView(R.id.msg_allpay)
    TextView msgAllpay;
    @BindView(R.id.sv_appeal)
    ScrollView svAppeal;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.ll_issue)
    LinearLayout llIssue;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.rl_appealtype)
    RelativeLayout rlAppealtype;
    @BindView(R.id.rl_appealdescribe)
    RelativeLayout rlAppealdescribe;
    @BindView(R.id.view_line)
    View viewLine;

    private String orderId;
    private String orderType;
    private String remainDay;
    /**
     * The launching intent must carry extras, since initView reads this bundle without a null
     * check.
     */
    private Bundle bundle;
    /**
     * Set by the handler from the parsed reply; onPostExecute uses its own local variable of the
     * same name.
     */
    private PlanQuery planQuery;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_after_sale_progress);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        initData();
    }


    @Override
    public void initView() {
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);

        bundle = getIntent().getExtras();
        // The keys "orderId", "orderType" and "remainDay" must match what the caller put in;
        // orderId is later sent in the POST form.
        orderId = bundle.getString("orderId");
        orderType = bundle.getString("orderType");
        remainDay = bundle.getString("remainDay");
    }

    @Override
    public void initData() {
        titleText.setText("售后进度查询");
        // orderType "0" labels the request as a cell reservation; any other value, null included,
        // labels it as a whole-cabinet reservation.
        if ("0".equals(orderType)) {
            tvAppealtype.setText("功能分类：预约箱格");
        } else {
            tvAppealtype.setText("功能分类：整柜预约");
        }
        // The content stays hidden behind the spinner until a reply arrives.
        svAppeal.setVisibility(View.GONE);
        spinKit.setVisibility(View.VISIBLE);
        // planQuery here is the AsyncTask class, not the field of the same name; a new task is
        // created because an AsyncTask instance can run only once.
        new planQuery().execute();
    }

    @OnClick({R.id.back_img, R.id.tv_service})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_service:
                //联系客服弹出对话框
                new AlertDialog.Builder(this).setMessage("4000-123-456").setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击“呼叫”执行的事件
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000123456"));
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to place the call, so no call permission is needed.
                        startActivity(intent);
                    }
                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Cancel does nothing extra; the dialog dismisses itself on either
                            // button.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()//创建Dialog
                        .show();//显示对话框
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage may touch
     * views; it runs on a later pass of the message loop after onPostExecute posts to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_DATA) {
                planQuery = (PlanQuery) msg.obj;

                // progressFlag "0" means pending, "1" means refunded, and any other value, null
                // included, is treated as refused. Pending and refused hide the divider and the
                // type and description rows, so only the refunded case keeps them shown.
                if ("0".equals(planQuery.data.progressFlag)) {//申请中
                    tvAppealresult.setText("您提交的申请正在处理中...");
                    viewLine.setVisibility(View.GONE);
                    rlAppealtype.setVisibility(View.GONE);
                    rlAppealdescribe.setVisibility(View.GONE);
                } else if ("1".equals(planQuery.data.progressFlag)) {//退款成功
                    tvAppealresult.setText("您提交的申请已经处理完成");
                    tvAppealvalue.setText(planQuery.data.refundMoney + "元");
                    tvAppealdescribe.setText("退款将在7个工作日内完成，款额将退回至您的钱包/微信中");
                } else {//拒绝
                    // The reason is appended only when non-empty, so a missing or blank reason
                    // shows the base message alone.
                    if (TextUtils.isEmpty(planQuery.data.refusedReason)) {
                        tvAppealresult.setText("您提交的申请被拒绝，如有异议请您联系客服。");
                    } else {
                        tvAppealresult.setText("您提交的申请被拒绝，如有异议请您联系客服。拒绝理由：" + planQuery.data.refusedReason);
                    }
                    viewLine.setVisibility(View.GONE);
                    rlAppealtype.setVisibility(View.GONE);
                    rlAppealdescribe.setVisibility(View.GONE);
                }

                // Everything from here runs for all three states.
                llIssue.setVisibility(View.VISIBLE);

                // A fresh adapter and three-column grid are built on every GET_DATA message, then
                // the cell data is assigned and the list refreshed.
                IssueCellAdapter issueCellAdapter = new IssueCellAdapter(AfterSaleProgressActivity.this);
                rvAppeal.setLayoutManager(new FullyGridLayoutManager(AfterSaleProgressActivity.this, 3));
                rvAppeal.setNestedScrollingEnabled(false);
                rvAppeal.setAdapter(issueCellAdapter);
                //每次只需要在adapter中更新数据集，然后notify一下，即可动态更新RecyclerView
                issueCellAdapter.setData(planQuery.boxData);
                issueCellAdapter.notifyDataSetChanged();

                // Values are concatenated straight from the reply; for example a boxCount of 3
                // renders as "共计3个箱格 预计退款".
                msgAllboxs.setText("共计" + planQuery.data.boxCount + "个箱格 预计退款");
                msgAllpay.setText("￥" + planQuery.data.totalMoney);

                llHelp.setVisibility(View.VISIBLE);
                tvAppealnum.setText("订单编号：" + planQuery.data.orderNo);
                tvAppealtime.setText("申请时间：" + planQuery.data.applyTime);
                tvExpiretime.setText("原订单到期时间：" + planQuery.data.originalOrderExpireTime);
            }
        }
    };

    /**
     * Ignores its RequestBody parameters; it builds its own form from the activity's orderId and
     * stored values and returns the raw response body, or null.
     */
    private class planQuery extends AsyncTask<RequestBody, Void, String> {

        /**
         * Each task instance creates its own client.
         */
        OkHttpClient client = new OkHttpClient();
        String result = null;

        /**
         * Posts orderId, the session token, a fixed key, the user's city code, a fixed app version
         * and the mobile number stored under "name" (empty if unset) to the plan-query URL.
         */
        @Override
        protected String doInBackground(RequestBody... params) {
            //URL地址
            String url = ContactValues.URL_PLAN_QUERY;

            //参数
            RequestBody formBody = new FormBody.Builder()
                    .add("orderId", orderId)
                    .add("token", AppApplication.getToken())
                    .add("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==")
                    .add("userCityCode", UserUtil.getUserCityCode())
                    .add("appVersion", "4.17.1")
                    .add("userMobile", new SPUtil(AppApplication.getContext()).getString("name", ""))
                    .build();

            //创建Request 对象
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            //得到Response 对象
            try {
                // execute blocks this background thread until the reply arrives; a non-2xx status
                // is turned into an IOException so it lands in the same catch as network errors,
                // leaving result null.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    //此处result是一个Json
                    result = response.body().string();
                } else {
                    throw new IOException("Unexpected code " + response);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null means any failure; the body text is returned only for a successful status.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On a null result the spinner stops, the content stays hidden, and a toast is shown.
            if (result != null) {
                // The content is shown before the infoCode check, so for a code other than "200"
                // the toast appears over the unfilled layout.
                spinKit.setVisibility(View.GONE);
                svAppeal.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                // This local hides the field of the same name; the handler sets the field when it
                // processes the message.
                PlanQuery planQuery = gson.fromJson(result, PlanQuery.class);
                if ("200".equals(planQuery.infoCode)) {
                    // The parsed object travels as the message's obj and is cast back to PlanQuery
                    // in handleMessage.
                    handler.obtainMessage(GET_DATA, planQuery).sendToTarget();
                } else {
                    ToastUtils.show(AfterSaleProgressActivity.this, "加载失败请重试！");
                }
            } else {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(AfterSaleProgressActivity.this, "加载失败请重试！");
            }
        }
    }
}
