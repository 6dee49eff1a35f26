/*
 * Shows the mail items queued for a delivery point, lets the courier delete items, and submits
 * them all as one delivery order. The list is loaded from the "mailNewList" entry in shared
 * preferences. Deletions are confirmed by the server before that stored entry is rewritten. The
 * delivery point comes in as JSON in the launch intent and is sent on to the editing and payment
 * screens. A successful submit opens either a result screen (zero fee) or the WeChat pay screen,
 * then clears the stored list.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.MailNewAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.entity.MailNew;
import com.galdarix.cabinet.postman.entity.PostSendOrderDataNew;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.interfaces.OnItemClickListener;
import com.galdarix.cabinet.postman.ui.recyclerview.ItemRemoveRecyclerView;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.StringUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The total is price × item count. It is worked out in initView and again after each successful
 * delete. mailNewList and the adapter's list are kept in step for that sum.
 */
public class PostSendOrderActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.title_postsendorder)
    TitleBar titlePostsendorder;
    @BindView(R.id.rv_postsendorder)
    ItemRemoveRecyclerView rvPostsendorder;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_commitorder)
    TextView tvCommitorder;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    /**
     * Starts as the list read from preferences. After a delete it points at the adapter's own
     * list, so the count always matches what is on screen.
     */
    private List<MailNew> mailNewList;
    private MailNewAdapter mMailNewAdapter;
    /**
     * Parsed from the "DakBeanJson" extra. Its price must parse as a number, because initView
     * calls Double.valueOf on it.
     */
    private DakBean mDakBean;
    /**
     * Only sent as the title to the edit screen when an existing item is tapped.
     */
    private String title;

    @Override
    protected void initializeData() {
        // Binding must come before initView, which writes to tvHint and tvAmount. initView must
        // come before initData, which hands mailNewList to the adapter and reads mDakBean.
        setContentView(R.layout.activity_post_send_order);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    public void initView() {
        // Launching this screen without a parsable "DakBeanJson" extra leaves mDakBean null, and
        // the price read below then fails.
        mDakBean = JSON.parseObject(getIntent().getStringExtra("DakBeanJson"), DakBean.class);
        title = "添加扫码投递";

        mailNewList = new ArrayList<>();
        // An empty or missing stored value keeps the empty list, so the count shows 0 and the
        // amount is 0.
        String  jsonString = SPUtils.getInstance().getString("mailNewList");
        if (!StringUtils.isEmpty(jsonString)) {
            mailNewList = JSON.parseArray(jsonString, MailNew.class);
        }
        tvHint.setText("投递总数：" + mailNewList.size() + "，投递费用：");

        // Example: price "1.5" with 3 items gives 4.5, rounded to 2 decimal places by
        // MathExtend.round. A product of 0 shows the free label instead of a currency amount.
        String amount = MathExtend.round("" + (Double.valueOf(mDakBean.price) * mailNewList.size()), 2);
        if (Double.valueOf(amount) == 0) {
            tvAmount.setText("免费");
        } else {
            tvAmount.setText("￥" + amount);
        }
    }

    @Override
    public void initData() {
        titlePostsendorder.getTitleView().setTextSize(18);
        titlePostsendorder.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PageFlag 1 with FLAG_ACTIVITY_CLEAR_TOP reuses an edit screen already on the
                // back stack. This screen finishes, but the stored list is kept, so the queued
                // items survive going back.
                Intent intent = new Intent(PostSendOrderActivity.this, MailEditActivity.class);
                intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                intent.putExtra("Title", mDakBean.dakName);
                intent.putExtra("PageFlag", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        titlePostsendorder.getRightButton().setVisibility(View.VISIBLE);
        titlePostsendorder.getRightButton().setText("继续添加");
        titlePostsendorder.getRightButton().setTextSize(15);
        titlePostsendorder.getRightButton().setTextColor(getResources().getColor(R.color.text_black1_color));
        // PageFlag 2 opens the edit screen to add another item without clearing the back stack.
        // The new item is expected to return through the stored list when this screen is rebuilt.
        titlePostsendorder.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostSendOrderActivity.this, MailEditActivity.class);
                intent.putExtra("PageFlag", 2);
                intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                intent.putExtra("Title", mDakBean.dakName);
                startActivity(intent);
                finish();
            }
        });

        titlePostsendorder.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

        //初始化RecyclerView，数据和适配器
        mMailNewAdapter = new MailNewAdapter(this);
        rvPostsendorder.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the items read in initView. From here on, deletions go through the
        // adapter's list, not mailNewList.
        mMailNewAdapter.addAll(mailNewList);
        rvPostsendorder.setAdapter(mMailNewAdapter);
        mMailNewAdapter.setOnItemClickListener(new MailNewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, MailNew data, int position) {
                // PageFlag 3 edits the tapped item, passed as JSON. Unlike the title-bar buttons,
                // this intent carries no DakBeanJson.
                Intent intent = new Intent(PostSendOrderActivity.this, MailEditActivity.class);
                intent.putExtra("Title", title);
                intent.putExtra("PageFlag", 3);
                intent.putExtra("MailNewJson", JSON.toJSONString(data));
                startActivity(intent);
                finish();
            }
        });

        //实现点击删除点击事件
        rvPostsendorder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }

            // Plain item clicks on the removable list do nothing. Only the swipe-revealed delete
            // button acts, and it goes through delete.
            @Override
            public void onDeleteClick(final int deletePosition) {
                delete(deletePosition);
            }
        });
    }

    /**
     * Deleting the only remaining item asks for confirmation first. Any other item goes straight
     * to the server call.
     */
    private void delete(final int deletePosition) {
        if (mMailNewAdapter.getDataList().size() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要删除最后一条订单吗？");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The serial number is read when OK is pressed, using the position captured
                    // when the delete button was tapped.
                    delSequenceNOForDeliver(mDakBean.butlerId, mMailNewAdapter.getDataList().get(deletePosition).serialNum, deletePosition);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            delSequenceNOForDeliver(mDakBean.butlerId, mMailNewAdapter.getDataList().get(deletePosition).serialNum, deletePosition);
        }
    }

    @OnClick(R.id.tv_commitorder)
    public void onClick() {
        // Validation runs in this order: an empty list gives a toast, then the first item with an
        // empty serial number aborts the whole submit. Only a list with every serial filled
        // reaches the network.
        if (mMailNewAdapter.getDataList().size() == 0) {
            ToastUtils.showLong("没有运单");
        } else {
            for (int i = 0; i < mMailNewAdapter.getDataList().size(); i++) {
                if (TextUtils.isEmpty(mMailNewAdapter.getDataList().get(i).serialNum)) {
                    com.galdarix.cabinet.postman.utils.ToastUtils.show(this, "序列号有空，请您修改");
                    return;
                }

            }
            PostSendOrderDataNew psodn = new PostSendOrderDataNew();
            // The courier phone comes from the "name" preference and may be null if it was never
            // stored. huserId is filled from the delivery point's butlerId.
            psodn.courierPhone = new SPUtil(this).getString("name", null);
            psodn.dakId = mDakBean.dakId;
            psodn.huserId = mDakBean.butlerId;
            psodn.mail = mMailNewAdapter.getDataList();
            // mail is the adapter's live list, so mailCount is its size at this moment, stored as
            // a string.
            psodn.mailCount = String.valueOf(psodn.mail.size());

            setDakOrderInfoForDeliver(JSON.toJSONString(psodn));
        }
    }


    /**
     * Confirming the abandon drops the stored list before finishing, so a later visit starts with
     * no queued items. Cancelling only closes the dialog.
     */
    private void affirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PostSendOrderActivity.this);
        builder.setTitle("您确定要放弃提交订单吗？");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SPUtils.getInstance().remove("mailNewList");
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts the serialized order. The progress dialog opened in onRequestStart is closed in every
     * callback below.
     */
    private void setDakOrderInfoForDeliver(String orderInfo) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.SetDakOrderInfoForDeliver(this, orderInfo, new StringHandler() {

            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(PostSendOrderActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                DialogHelper.stopProgressDlg();

                // A body that parses to null, or a nonzero "code", leaves the screen and stored
                // list untouched. Only the toast tells the user, showing the server's "desc" for a
                // nonzero code.
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    com.galdarix.cabinet.postman.utils.ToastUtils.show(PostSendOrderActivity.this, "创建订单失败请重试");
                    return;
                }

                if (jsonObject.getIntValue("code") != 0) {
                    com.galdarix.cabinet.postman.utils.ToastUtils.show(PostSendOrderActivity.this, jsonObject.getString("desc"));
                    return;
                }

                Bundle bundle = new Bundle();
                String payMonery = jsonObject.getString("payFee");
                // orderNO is set on mDakBean before it is serialized, so both target screens
                // receive the order number inside DAK_BEAN_JSON.
                mDakBean.orderNO = jsonObject.getString("supOrderNo");

                // payFee must be numeric; for example "0.00" parses to 0 and takes the free
                // branch. Any other value opens the WeChat pay screen with the trade number, fee,
                // address and payment timeout.
                if (Double.valueOf(payMonery) == 0) {
                    bundle.putString("DAK_BEAN_JSON", JSON.toJSONString(mDakBean));//0元订单
                    gotoActivity(PostSendPayResultActivity.class, true, bundle);
                } else {
                    // Tag "2" is passed through unchanged for WXPayEntryActivity to read.
                    bundle.putString("Tag", "2");
                    bundle.putString("orderID", jsonObject.getString("supOrderNo"));
                    bundle.putString("outTraderNo", jsonObject.getString("outTraderNo"));
                    bundle.putString("payFee", payMonery);
                    bundle.putString("address", mDakBean.poiAddress);
                    bundle.putString("payOutTime", jsonObject.getString("payOutTime"));
                    bundle.putString("DAK_BEAN_JSON", JSON.toJSONString(mDakBean));
                    gotoActivity(WXPayEntryActivity.class, true, bundle);
                }

                //跳转成功删除本地数据
                SPUtils.getInstance().remove("mailNewList");
                // The stored list was removed just above, so coming back here after paying will
                // not resubmit the same items.
                finish();
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                com.galdarix.cabinet.postman.utils.ToastUtils.show(PostSendOrderActivity.this, "创建订单失败请重试");
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestException(String tag, Throwable throwable) {
                DialogHelper.stopProgressDlg();
                com.galdarix.cabinet.postman.utils.ToastUtils.show(PostSendOrderActivity.this, "创建订单失败请重试");
            }

            @Override
            public void onRequestJson(String json) {
                DialogHelper.stopProgressDlg();
                // Called for a duplicate-waybill response. It lists the repeated IDs pulled from
                // the JSON by JsonUtils.getRepeatID, and the courier has to delete those items
                // before submitting again.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PostSendOrderActivity.this);
                builder.setTitle("运单重复：");
                builder.setMessage("同一运单号在未出库之前不允许再次进库,请删除以下订单:" + JsonUtils.getRepeatID(json));
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Asks the server to drop one serial number for this butler. The local item is removed only
     * after a success response, so a failed call leaves the list and stored data unchanged.
     */
    public void delSequenceNOForDeliver(String butlerid, String serialNum, final int position) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.delSequenceNOForDeliver(this, butlerid, serialNum, new StringHandler() {


            @Override
            public void onRequestStart() {
                // The list is hidden while the request runs. Every callback below makes it visible
                // again.
                spinKit.setVisibility(View.INVISIBLE);
                rvPostsendorder.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                spinKit.setVisibility(View.GONE);
                rvPostsendorder.setVisibility(View.VISIBLE);

                // A null body or nonzero code returns silently, with no toast. The item then stays
                // in place.
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getIntValue("code") != 0) {
                    return;
                }

                // Removing the last item deletes the stored key entirely. Otherwise the remaining
                // list is saved back as JSON, so a rebuilt screen shows the same items.
                if (mMailNewAdapter.getDataList().size() == 1) {
                    mMailNewAdapter.removeItem(position);
                    SPUtils.getInstance().remove("mailNewList");
                } else {
                    mMailNewAdapter.removeItem(position);
                    String mailNewJson = JSON.toJSONString(mMailNewAdapter.getDataList());
                    SPUtils.getInstance().put("mailNewList", mailNewJson);
                }
                // mailNewList now points at the adapter's list, and the count label is refreshed
                // from it.
                mailNewList = mMailNewAdapter.getDataList();
                tvHint.setText("投递总数：" + mailNewList.size() + "，投递费用：");

                if (mailNewList.size() == 0) {
                    tvAmount.setText("￥" + 0);
                } else {
                    // This recalculation uses the price on the first remaining item's own dakBean,
                    // not mDakBean. Example: 3 items at price 2, one deleted, gives 2 × 2 = 4. An
                    // empty list shows a zero amount here rather than the free label.
                    String amount = MathExtend.round("" + (Double.valueOf(mailNewList.get(0).dakBean.price) * mailNewList.size()), 2);
                    tvAmount.setText("￥" + amount);
                }
            }


            // Token timeout and login on another device only restore the list view. Failure and
            // exception also show a delete-failed toast.
            @Override
            public void onRequestTokenTimeout() {
                spinKit.setVisibility(View.GONE);
                rvPostsendorder.setVisibility(View.VISIBLE);
                com.galdarix.cabinet.postman.utils.ToastUtils.show(PostSendOrderActivity.this, "删除订单失败");
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                spinKit.setVisibility(View.GONE);
                rvPostsendorder.setVisibility(View.VISIBLE);
                com.galdarix.cabinet.postman.utils.ToastUtils.show(PostSendOrderActivity.this, "删除订单失败");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                spinKit.setVisibility(View.GONE);
                rvPostsendorder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestException(String tag, Throwable throwable) {
                spinKit.setVisibility(View.GONE);
                rvPostsendorder.setVisibility(View.VISIBLE);
                com.galdarix.cabinet.postman.utils.ToastUtils.show(PostSendOrderActivity.this, "删除订单失败");

            }

            @Override
            public void onRequestJson(String json) {
                spinKit.setVisibility(View.GONE);
                rvPostsendorder.setVisibility(View.VISIBLE);
            }
        });
    }


}
