/*
 * Shows the details of one fault report passed in through the "FaultOrderData" intent extra. Its
 * title, cabinet address, order id, problem description and additional description fill labelled
 * text views, and a short status timeline fills a list. onCreate binds the views, then initData
 * fills the labels and posts GET_LIST_DATA to mHandler. The handler builds the timeline with
 * getNormalList and attaches it through a FaultInfoAdapter. The report's end time decides whether
 * the status reads pending or handled.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.FaultInfoAdapter;
import com.galdarix.cabinet.postman.entity.DeliverInfo;
import com.galdarix.cabinet.postman.entity.FaultOrderEntity;

import java.util.ArrayList;

public class FauleDetailsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_orderId)
    TextView tv_orderId;
    @BindView(R.id.tv_problem)
    TextView tv_problem;
    @BindView(R.id.tv_addto)
    TextView tv_addto;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_fault_title)
    TextView tv_fault_title;
    FaultInfoAdapter mAdapter = null;
    ArrayList<DeliverInfo> deliverInfos = null;
    public static final int GET_LIST_DATA = 1000;
    FaultOrderEntity.FaultOrderData faultOrderData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.addActivity(this);
        // Binding has to come before initView and initData, since both use the bound view fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        titleText.setText("我的申报");
        backImg.setOnClickListener(this);
    }
    private void initData() {
        // The extra is read without a null check, so the starting intent must carry a
        // FaultOrderData under this key or the next line fails.
        faultOrderData=(FaultOrderEntity.FaultOrderData) getIntent().getSerializableExtra("FaultOrderData");
        // Each label shows its prefix plus the value, or the prefix plus 暂无 when the value is null
        // or empty, since TextUtils.isEmpty covers both cases.
        tv_fault_title.setText(TextUtils.isEmpty(faultOrderData.getFaultTitle()) ?"暂无":faultOrderData.getFaultTitle());
        tv_address.setText(TextUtils.isEmpty(faultOrderData.getCabAddress())?"快递柜地址：暂无":"快递柜地址："+faultOrderData.getCabAddress());
        tv_orderId.setText(TextUtils.isEmpty(faultOrderData.getOrderId())?"工单编号：暂无":"工单编号："+faultOrderData.getOrderId());
        tv_problem.setText(TextUtils.isEmpty(faultOrderData.getProblemMessage())?"问题描述：暂无":"问题描述："+faultOrderData.getProblemMessage());
        tv_addto.setText(TextUtils.isEmpty(faultOrderData.getAdditionalMessage())?"追加描述：暂无":"追加描述："+faultOrderData.getAdditionalMessage());
        // The list is built in the handler rather than here, so it is filled on a later pass of
        // the main looper after initData returns.
        mHandler.sendEmptyMessage(GET_LIST_DATA);
}


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_LIST_DATA) {
                mAdapter = new FaultInfoAdapter(getNormalList(faultOrderData.getCreateTime(),faultOrderData.getEndTime()), FauleDetailsActivity.this);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds the timeline newest first and also sets tv_status as a side effect. If endTime is
     * empty or the all-zero timestamp, it returns one pending entry stamped with createTime. For
     * any other endTime it returns two entries: the handled entry stamped with endTime, then the
     * pending entry stamped with createTime.
     */
    private ArrayList<DeliverInfo> getNormalList(String createTime,String endTime) {
          // The field is replaced on every call, so it holds the list last handed to the adapter.
          deliverInfos = new ArrayList<>();
         if(TextUtils.isEmpty(endTime)|| endTime.equals("0000-00-00 00:00:00")){
             tv_status.setText("待处理");
             DeliverInfo deliverInfo4 = new DeliverInfo();
             deliverInfo4.status="待处理";
             deliverInfo4.context="问题提交成功，客服正在处理中...\n"+createTime;
             deliverInfos.add(deliverInfo4);
         }else{
            tv_status.setText("已处理");
            DeliverInfo deliverInfo1 = new DeliverInfo();
            deliverInfo1.status="已处理";
            deliverInfo1.context="问题已处理，如有疑问，请拨打400-000-0000"+"\n"+endTime;
             deliverInfos.add(deliverInfo1);
             DeliverInfo deliverInfo2 = new DeliverInfo();
             deliverInfo2.status="待处理";
             deliverInfo2.context="问题提交成功，客服正在处理中...\n"+createTime;
             deliverInfos.add(deliverInfo2);
        }
        return deliverInfos;
    }

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_fault_details);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
