/*
 * Shows the details of one delivery order: the order number and status code come from the
 * launching intent, the details are fetched through HttpHelper, and the reply fills the header
 * text views and the mail list adapter. While the request runs, the spinner is visible and the
 * scroll view is hidden. The success, failure, exception, token-timeout and other-device callbacks
 * each swap them back. The status label is taken from the intent extra, not from the reply.
 * Tapping the service view opens a dialog that can launch the phone dialer.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.PostSendOrderDetailsAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.PostSendOrderData;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class PostSendOrderDetailsActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.title_postsendorderdetails)
    TitleBar titlePostsendorderdetails;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.tv_postsendorderid)
    TextView tvPostsendorderid;
    @BindView(R.id.tv_orderstyle)
    TextView tvOrderstyle;
    @BindView(R.id.tv_postsendorderadd)
    TextView tvPostsendorderadd;
    @BindView(R.id.tv_postsendordernum)
    TextView tvPostsendordernum;
    @BindView(R.id.tv_postsendorderfee)
    TextView tvPostsendorderfee;
    @BindView(R.id.rv_postsendorderdetails)
    RecyclerView rvPostsendorderdetails;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.sv_postsendorderdetails)
    ScrollView svPostsendorderdetails;
    /**
     * Order number passed to the details request, read from the "orderID" extra; getStringExtra
     * gives null when the extra is absent.
     */
    private String orderID;
    /**
     * Status code from the "orderStatus" extra; only "0" to "3" map to a label in
     * onRequestSuccess, and any other value leaves the status view as the layout set it.
     */
    private String orderStatus;
    /**
     * Created in initView and filled with the mail list only when a successful reply arrives.
     */
    private PostSendOrderDetailsAdapter postSendOrderDetailsAdapter;

    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind, because binding looks up every field by
        // id in the inflated views; the extras must be read before initData, which sends orderID.
        setContentView(R.layout.activity_post_send_order_details);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        orderID = getIntent().getStringExtra("orderID");
        orderStatus = getIntent().getStringExtra("orderStatus");
        // initView has to come before initData so the adapter already exists when onRequestSuccess
        // calls addAll on it.
        initView();
        initData();
    }

    @Override
    public void initView() {
        titlePostsendorderdetails.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titlePostsendorderdetails.getTitleView().setTextSize(18);
        rvPostsendorderdetails.setLayoutManager(new FullyLinearLayoutManager(this));
        postSendOrderDetailsAdapter = new PostSendOrderDetailsAdapter(this);
        rvPostsendorderdetails.setAdapter(postSendOrderDetailsAdapter);
    }

    @Override
    public void initData() {
        getPostSendOrderDetails(orderID);
    }

    private void getPostSendOrderDetails(final String orderNo) {
        // A new HttpHelper is made per request; the handler below is the only place the spinner
        // and content views change visibility.
        new HttpHelper().getPostSendOrderDetails(this, orderNo, new JsonHandler<PostSendOrderData>() {
            @Override
            public void onRequestStart() {
                // Content stays hidden until a reply or error callback flips the two views back.
                spinKit.setVisibility(View.VISIBLE);
                svPostsendorderdetails.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(PostSendOrderData postSendOrderData, String message) {
                svPostsendorderdetails.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                // With a null payload, the content is shown but every text view keeps its layout
                // default.
                if (postSendOrderData != null) {
                    postSendOrderDetailsAdapter.addAll(postSendOrderData.mail);
                    tvPostsendorderid.setText("投递订单：" + postSendOrderData.orderNO);
                    tvPostsendorderadd.setText(postSendOrderData.address);
                    // Plain string concatenation, so a sendCount of 3 shows as "投递数量：3件", and a
                    // totalPay of 12.5 shows as "投递费用：12.5元".
                    tvPostsendordernum.setText("投递数量：" + postSendOrderData.sendCount
                            + "件");
                    tvPostsendorderfee.setText("投递费用：" + postSendOrderData.totalPay
                            + "元");
                    // The label comes from the intent's status code, so it reflects the status at
                    // the moment the list screen opened, not the server reply.
                    switch (orderStatus) {
                        case "0":
                            tvOrderstyle.setText("待付款");
                            break;
                        case "1":
                            tvOrderstyle.setText("待确认");
                            break;
                        case "2":
                            tvOrderstyle.setText("已确认");
                            break;
                        case "3":
                            tvOrderstyle.setText("交易关闭");
                            break;
                    }
                }
            }

            // The raw JSON text is not used; the parsed object arrives in onRequestSuccess.
            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                svPostsendorderdetails.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendOrderDetailsActivity.this, "请求失败请重试");
                // The failure text replaces the status label, so the status view shows the error
                // instead of an order state.
                tvOrderstyle.setText("请求失败");
            }

            // Unlike the other error paths, this one only restores the views, with no toast and no
            // status text.
            @Override
            public void onRequestException(String type, Throwable throwable) {
                svPostsendorderdetails.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
            }

            @Override
            public void onRequestTokenTimeout() {
                svPostsendorderdetails.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendOrderDetailsActivity.this, "请求失败请重试");
                tvOrderstyle.setText("请求失败");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                svPostsendorderdetails.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendOrderDetailsActivity.this, "请求失败请重试");
                tvOrderstyle.setText("请求失败");
            }
        });
    }


    /**
     * The positive button builds a tel: URI with ACTION_DIAL, which only fills the dialer and
     * leaves the user to place the call. The negative button does nothing beyond the default
     * dismiss.
     */
    @OnClick(R.id.tv_service)
    public void onClick() {
        AlertDialog mAlertdialog = new AlertDialog.Builder(this)
                .setMessage("555-0100")
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "5550100".trim()));
                        startActivity(mIntent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        mAlertdialog.show();
    }
}
