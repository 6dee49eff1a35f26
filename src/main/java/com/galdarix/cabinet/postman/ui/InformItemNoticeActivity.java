/*
 * Shows details of one delivery notice. The order number comes from the launch extras, while the
 * recipient phone, delivery time and cabinet address come from a RecordSearchModel lookup.
 * initializeData posts RECORD_SEARCH_REQUEST_START to the activity's handler, which starts the
 * lookup; the model is given that same handler, and every result code from 1001 to 1005 hides the
 * spinner and shows the detail block. The phone kept from a successful lookup is what the call
 * button dials.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.Record;
import com.galdarix.cabinet.postman.model.RecordSearchModel;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.List;

/**
 * 消息详情
 */

public class InformItemNoticeActivity extends BaseActivity{
    private SPUtil spUtil;
    /**
     * Set only from the first record of a successful lookup. It stays null otherwise, which leaves
     * the call button doing nothing.
     */
    private String customerPhone;
    private int id;
    private Bundle bundle;
    private int argo;
    private String orderNo;
    private RecordSearchModel searchModel;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_postsendnum)
    TextView tvPostsendnum;
    @BindView(R.id.tv_postphonecall)
    TextView tvPostphonecall;
    @BindView(R.id.tv_postphone)
    TextView tvPostphone;
    @BindView(R.id.tv_posttime)
    TextView tvPosttime;
    @BindView(R.id.tv_postsendadd)
    TextView tvPostsendadd;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.ll_item)
    LinearLayout llItem;

    /**
     * Message codes for the record lookup; only START is sent from this class, and the others are
     * handled as results.
     */
    public static final int RECORD_SEARCH_REQUEST_START = 1000;
    public static final int RECORD_SEARCH_REQUEST_SUCCEED = 1001;
    public static final int RECORD_SEARCH_REQUEST_FAILURE = 1002;
    public static final int RECORD_SEARCH_REQUEST_EXCEPTION = 1003;
    public static final int RECORD_SEARCH_REQUEST_TIMEOUT = 1004;
    public static final int RECORD_SEARCH_REQUEST_ANOTHER = 1005;


    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_inform_item_notice);
        ButterKnife.bind(this);
        spUtil = new SPUtil(this);
        // Extras must be present. A missing id or argo reads as 0.
        bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        argo = bundle.getInt("argo");
        spinKit.setVisibility(View.VISIBLE);
        searchModel = new RecordSearchModel(this,handler);
        // The message is queued rather than handled at once, so orderNo, assigned on the next
        // line, is already set when the handler calls getPostRecord.
        handler.sendEmptyMessage(RECORD_SEARCH_REQUEST_START);
        orderNo = bundle.getString("orderNo");
        initView();
    }

    private void initView() {
        titleText.setText("消息详情");
        tvPostsendnum.setText("运单号码：" + orderNo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // argo 2 goes to the notification list and every other value finishes, whereas the
            // back image in onClick tests argo == 1.
            if (argo == 2) {
                gotoActivity(InformDBActivity.class,true);
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.back_img, R.id.tv_postphonecall})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                if (argo == 1) {
                    finish();
                } else {
                    gotoActivity(InformDBActivity.class, true);
                }
                break;
            case R.id.tv_postphonecall:
                // Does nothing until a lookup has stored a non-empty phone.
                if (!TextUtils.isEmpty(customerPhone)) {
                   //拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Created as a field with the no-arg constructor, so it runs on the thread that built the
     * activity. initializeData uses it before this declaration, which works because field
     * initializers run during construction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORD_SEARCH_REQUEST_START:
                    // The detail block stays hidden while the spinner made visible in
                    // initializeData is showing.
                    searchModel.getPostRecord(orderNo);
                    llItem.setVisibility(View.GONE);
                    break;
                case RECORD_SEARCH_REQUEST_SUCCEED:
                    spinKit.setVisibility(View.GONE);
                    llItem.setVisibility(View.VISIBLE);
                    // msg.obj must be a List<Record>; only its first entry is shown.
                    List<Record> records = (List<Record>) msg.obj;
                    if (records.size() != 0) {
                        customerPhone = records.get(0).customerPhone;
                        tvPostphone.setText("收件人手机：" + customerPhone);
                        tvPosttime.setText("投递时间：" + records.get(0).storeTime);
                        tvPostsendadd.setText("快递柜地址：" + records.get(0).location);
                    } else {
                        ToastUtils.show(InformItemNoticeActivity.this, "查询失败请您稍后再试");

                        tvPostphone.setText("收件人手机：");
                        tvPosttime.setText("投递时间：");
                        tvPostsendadd.setText("快递柜地址：");
                    }
                    break;

                case RECORD_SEARCH_REQUEST_FAILURE:
                    spinKit.setVisibility(View.GONE);
                    llItem.setVisibility(View.VISIBLE);
                    ToastUtils.show(InformItemNoticeActivity.this,"查询失败请您稍后再试");
                    tvPostphone.setText("收件人手机：");
                    tvPosttime.setText("投递时间：");
                    tvPostsendadd.setText("快递柜地址：");
                    break;

                // Exception and timeout only show a toast, leaving the labels as the layout
                // defines them.
                case RECORD_SEARCH_REQUEST_EXCEPTION:
                case RECORD_SEARCH_REQUEST_TIMEOUT:
                    spinKit.setVisibility(View.GONE);
                    llItem.setVisibility(View.VISIBLE);
                    ToastUtils.show(InformItemNoticeActivity.this, "查询失败请您稍后再试");
                    break;

                case RECORD_SEARCH_REQUEST_ANOTHER:
                    spinKit.setVisibility(View.GONE);
                    llItem.setVisibility(View.VISIBLE);
                    ToastUtils.show(InformItemNoticeActivity.this,"查询失败请您稍后再试");
                    break;
            }
        }
    };
}
