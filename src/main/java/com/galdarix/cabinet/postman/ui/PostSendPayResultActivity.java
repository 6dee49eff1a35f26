/*
 * Shows the payment result for a delivery order. A DakBean is parsed from the "DAK_BEAN_JSON"
 * extra and sent to getOrderbyOrderNoPaySuccess, and the raw string reply is parsed with fastjson
 * to fill the order number, count, time, address and amount. The request starts from initView,
 * while initData stays empty. The spinner covers the result layout during the request. Every error
 * callback reveals the layout but disables the record link. Both the "完成" title action and the
 * record link lead to MainActivity, and only the record link adds an "argo" extra.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.ToastUtils;

public class PostSendPayResultActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.tv_postsendid)
    TextView tvPostsendid;
    @BindView(R.id.tv_postsendtime)
    TextView tvPostsendtime;
    @BindView(R.id.tv_payway)
    TextView tvPayway;
    @BindView(R.id.tv_postsendnum)
    TextView tvPostsendnum;
    @BindView(R.id.tv_postsendadd)
    TextView tvPostsendadd;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_payhint)
    TextView tvPayhint;
    @BindView(R.id.tv_postsendrecord)
    TextView tvPostsendrecord;
    @BindView(R.id.ll_post_send_result)
    LinearLayout llPostSendResult;
    /**
     * Parsed once in initializeData and sent as-is with the result request.
     */
    private DakBean mDakBean;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_post_send_pay_result);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        // Must precede initView, since initView starts the request that reads mDakBean.
        mDakBean = JSON.parseObject(getIntent().getStringExtra("DAK_BEAN_JSON"), DakBean.class);
        initView();
        initData();
    }

    @Override
    public void initView() {
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
        // The back image is hidden, so the "完成" text on the right is the on-screen way out.
        backImg.setVisibility(View.GONE);
        titleText.setText("支付成功");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");
        // The network call is started here rather than in initData, which is empty.
        getPostSendOrderDetails();
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.tv_postsendrecord, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_postsendrecord:
                Intent intent = new Intent(PostSendPayResultActivity.this, MainActivity.class);
                // Passes "argo" = "1" to MainActivity, while the "完成" path goes through
                // gotoActivity with no bundle.
                intent.putExtra("argo", "1");
                startActivity(intent);
                break;
            case R.id.tv_right:
                gotoActivity(MainActivity.class, false, null);
                break;
        }
    }

    private void getPostSendOrderDetails() {
        new HttpHelper().getOrderbyOrderNoPaySuccess(this, mDakBean, new StringHandler() {
            @Override
            public void onRequestStart() {
                spinKit.setVisibility(View.VISIBLE);
                llPostSendResult.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(String result, String message) {
                llPostSendResult.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                // A reply that does not parse to an object ends with a toast and leaves every
                // field empty.
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    ToastUtils.show(PostSendPayResultActivity.this, "请求失败,请稍后再试!");
                    return;
                }
                int code = jsonObject.getIntValue("code");
                // Any non-zero code shows the server's "desc" text and stops before any field is
                // filled.
                if (code != 0) {
                    ToastUtils.show(PostSendPayResultActivity.this, jsonObject.getString("desc"));
                    return;
                }
                // For a totalPay of 0, the amount reads "￥0.00" and the pay-way view reads "无需支付".
                // For any other value, only the amount changes, to "￥" plus
                // MathExtend.round(value, 2), and the pay-way view keeps its layout text.
                if (jsonObject.getDouble("totalPay") == 0){
                    tvAmount.setText("￥0.00");
                    tvPayway.setText("无需支付");
                }else {
                    tvAmount.setText("￥" + MathExtend.round(jsonObject.getDouble("totalPay"), 2));
                }
                // These four fields are copied straight from the reply's keys, with no formatting.
                tvPostsendid.setText(jsonObject.getString("orderNO"));
                tvPostsendnum.setText(jsonObject.getString("sendCount"));
                tvPostsendtime.setText(jsonObject.getString("createTime"));
                tvPostsendadd.setText(jsonObject.getString("address"));
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                llPostSendResult.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                // On failure, the record link is disabled while the "完成" action stays usable.
                tvPostsendrecord.setEnabled(false);
                ToastUtils.show(PostSendPayResultActivity.this, "");
            }

            @Override
            public void onRequestException(String type, Throwable throwable) {
                llPostSendResult.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                tvPostsendrecord.setEnabled(false);
            }

            @Override
            public void onRequestTokenTimeout() {
                llPostSendResult.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                tvPostsendrecord.setEnabled(false);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                llPostSendResult.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                tvPostsendrecord.setEnabled(false);
            }
        });
    }
}
