/*
 * Shows the short-message and WeChat message records for one tradeWaterNo, taken from the
 * launching intent, as two collapsible lists. Tapping a section header either collapses its
 * RecyclerView or fetches that list again through HttpHelper; each JsonHandler outcome closes the
 * loading dialog and posts a Message to myHandler, whose handleMessage expands the list and fills
 * its adapter. The short-message list is fetched on create, so it opens first, while the WeChat
 * list starts closed. The open flags, the two reused layout managers and the two lazily built
 * adapters are the state shared by the click handler and myHandler.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.ShortMsg;
import com.galdarix.cabinet.postman.entity.WeChatMsg;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.view.CommonRecycleAdapter;

import java.util.List;

public class ShortMsgDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Message what codes for myHandler: 1 and 4 carry a non-empty list in obj to display, while 2
     * and 3 are sent on failure or an empty result and handleMessage acts on neither.
     */
    private static final int UPDATE_SHORTMSG_LIST = 1;
    private static final int GET_SHORTMSG_LIST_FAILED = 2;

    private static final int GET_WECHATMSG_LIST_FAILED = 3;
    private static final int UPDATE_WECHATMSG_LIST = 4;

    //返回
    ImageView imgBack;
    //标题
    TextView tvTitle;

    //短信内容区域气泡
    RelativeLayout relShortMsg;
    //微信内容区域气泡
    RelativeLayout relWeChat;

    //短信箭头
    ImageView imgShortMsgArrow;
    //微信箭头
    ImageView imgWeChatMsgArrow;

    //短信列表
    RecyclerView recyShortMsg;
    //微信列表
    RecyclerView recyWeChatMsg;

    /**
     * Set true only when data is shown and false only on collapse; an empty or failed fetch leaves
     * a flag unchanged, so a collapsed list is fetched again on the next tap, and the
     * short-message flag starts true while the first fetch is still running.
     */
    boolean isShortMsgOpen = true;//短信列表是否展开，默认展开
    boolean isWeChatMsgOpen = false;//微信列表是否展开，默认关闭

    /**
     * One manager per list, kept across collapses; collapse detaches it with
     * setLayoutManager(null) so the same instance can be attached again on expand, since a
     * LayoutManager can serve only one RecyclerView at a time.
     */
    private LinearLayoutManager linearLayoutManager;//短信区域线性布局
    private LinearLayoutManager linearLayoutManagerWeChat;//微信区域线性布局

    View mView;

    String tradeWaterNo;//接收传递过来的tradeWaterNo

    HttpHelper httpHelper;
    CommonRecycleAdapter shortMsgAdapter;//短信列表adapter
    CommonRecycleAdapter weChatAdapter;//微信列表adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra yields null when the extra is absent; the value goes unchanged to both
        // HttpHelper requests.
        tradeWaterNo = getIntent().getStringExtra("tradeWaterNo");

        setContentView(R.layout.shortmsg_detail_layout);
        httpHelper = new HttpHelper();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManagerWeChat = new LinearLayoutManager(this);
        // Views must be found before listeners are set and before getShortMsgList, whose success
        // path touches recyShortMsg and imgShortMsgArrow.
        initViews();
        setOnClickListenerForViews();
        //默认展开短信列表
        getShortMsgList();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mView = findViewById(R.id.title_bar);
        // The back button and title text are looked up inside the title bar view, not the whole
        // layout.
        imgBack = (ImageView) this.mView.findViewById(R.id.back_img);
        tvTitle = (TextView) this.mView.findViewById(R.id.title_text);
        tvTitle.setText("消息记录");

        relShortMsg = (RelativeLayout) findViewById(R.id.rel_shortmsg);
        relWeChat = (RelativeLayout) findViewById(R.id.rel_wechatmsg);

        imgShortMsgArrow = (ImageView) findViewById(R.id.img_shortmsgarrow);
        imgWeChatMsgArrow = (ImageView) findViewById(R.id.img_wechatmsgarrow);

        recyShortMsg = (RecyclerView) findViewById(R.id.recycler_view);
        recyWeChatMsg = (RecyclerView) findViewById(R.id.recycler_view_wechat);
    }

    /**
     * 给控件添加点击事件
     */
    private void setOnClickListenerForViews() {
        imgBack.setOnClickListener(this);
        relShortMsg.setOnClickListener(this);
        relWeChat.setOnClickListener(this);
    }

    /**
     * 控件的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.rel_shortmsg:
                //短信点击事件
                if (isShortMsgOpen) {
                    isShortMsgOpen = false;
                    imgShortMsgArrow.setBackgroundResource(R.mipmap.jt);
                    recyShortMsg.setLayoutManager(null);
                    recyShortMsg.setAdapter(null);
                    recyShortMsg.setVisibility(View.GONE);
                } else {
                    getShortMsgList();
                }
                break;
            case R.id.rel_wechatmsg:
                //微信点击事件
                if (isWeChatMsgOpen) {
                    isWeChatMsgOpen = false;
                    imgWeChatMsgArrow.setBackgroundResource(R.mipmap.jt);
                    recyWeChatMsg.setLayoutManager(null);
                    recyWeChatMsg.setAdapter(null);
                    recyWeChatMsg.setVisibility(View.GONE);
                } else {
                    // getWeChatMsgList does not show the loading dialog itself, unlike
                    // getShortMsgList, so it is shown here before the request.
                    DialogHelper.showLoadingDialog(this, "正在加载，请稍后", false);
                    getWeChatMsgList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built in a field initializer, so it is bound to the thread that creates the activity, the
     * main thread; view updates in handleMessage therefore run there whatever thread the HTTP
     * callbacks use.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /**
             * 获取短信列表成功时的操作
             */
            if (msg.what == UPDATE_SHORTMSG_LIST) {
                isShortMsgOpen = true;
                if (recyShortMsg.getVisibility() == View.GONE) {
                    recyShortMsg.setVisibility(View.VISIBLE);
                }
                imgShortMsgArrow.setBackgroundResource(R.mipmap.icon_up_down);
                // Unchecked cast; obj is the non-empty List<ShortMsg> placed there by
                // onRequestSuccess.
                List<ShortMsg> lists = (List<ShortMsg>) msg.obj;
                // The adapter is built once with type 0 and reused; later fetches only replace its
                // list.
                if (shortMsgAdapter == null) {
                    shortMsgAdapter = new CommonRecycleAdapter(ShortMsgDetailActivity.this, 0);
                }
                shortMsgAdapter.setShortMsgList(lists);
                // Reattaching the manager and adapter is required because collapsing set both to
                // null.
                recyShortMsg.setLayoutManager(linearLayoutManager);
                recyShortMsg.setAdapter(shortMsgAdapter);
                // 分割线只添加一次，避免重复展开时叠加
                if (recyShortMsg.getItemDecorationCount() == 0) {
                    recyShortMsg.addItemDecoration(new DividerItemDecoration(ShortMsgDetailActivity.this, DividerItemDecoration.VERTICAL));
                }
            }
            /**
             * 获取微信列表成功时的操作
             */
            if (msg.what == UPDATE_WECHATMSG_LIST) {
                isWeChatMsgOpen = true;
                if (recyWeChatMsg.getVisibility() == View.GONE) {
                    recyWeChatMsg.setVisibility(View.VISIBLE);
                }
                imgWeChatMsgArrow.setBackgroundResource(R.mipmap.icon_up_down);
                List<WeChatMsg> lists = (List<WeChatMsg>) msg.obj;
                // Built once with type 1 and reused, like the short-message adapter.
                if (weChatAdapter == null) {
                    weChatAdapter = new CommonRecycleAdapter(ShortMsgDetailActivity.this, 1);
                }
                weChatAdapter.setWeChatMsgList(lists);
                recyWeChatMsg.setLayoutManager(linearLayoutManagerWeChat);
                recyWeChatMsg.setAdapter(weChatAdapter);
                // 分割线只添加一次，避免重复展开时叠加
                if (recyWeChatMsg.getItemDecorationCount() == 0) {
                    recyWeChatMsg.addItemDecoration(new DividerItemDecoration(ShortMsgDetailActivity.this, DividerItemDecoration.VERTICAL));
                }
                // A new DefaultItemAnimator replaces the previous one on every WeChat expand.
                recyWeChatMsg.setItemAnimator(new DefaultItemAnimator());
            }
        }
    };

    /**
     * 访问系统接口获取短信列表
     */
    private void getShortMsgList() {
        // Shows the loading dialog; onRequestSuccess, onRequestFailure, onRequestTokenTimeout and
        // onRequestException each stop it.
        DialogHelper.showLoadingDialog(this, "正在加载，请稍后", false);
        httpHelper.getShortMsgList(this, tradeWaterNo, new JsonHandler<List<ShortMsg>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String s) {

            }

            @Override
            public void onRequestSuccess(List<ShortMsg> result, String info) {
                DialogHelper.stopProgressDlg();
                // Only a non-null list with at least one entry is shown; null or zero records are
                // handled like a failure, so a collapsed list stays collapsed.
                if (result != null && result.size() > 0) {
                    Message msg = new Message();
                    msg.obj = result;
                    // what selects the short-message branch in handleMessage, and obj carries the
                    // list across to the handler's thread.
                    msg.what = UPDATE_SHORTMSG_LIST;
                    myHandler.sendMessage(msg);
                } else {
                    //如果获取到的数据为空
                    myHandler.sendEmptyMessage(GET_SHORTMSG_LIST_FAILED);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                myHandler.sendEmptyMessage(GET_SHORTMSG_LIST_FAILED);
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestTokenTimeout() {
                myHandler.sendEmptyMessage(GET_SHORTMSG_LIST_FAILED);
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestException(String s, Throwable throwable) {
                myHandler.sendEmptyMessage(GET_SHORTMSG_LIST_FAILED);
                DialogHelper.stopProgressDlg();
            }
        });
    }

    /**
     * 访问系统接口获取微信列表信息
     */
    private void getWeChatMsgList() {
        // Same flow as getShortMsgList but with WeChatMsg items and codes 4 and 3; the dialog was
        // already shown by the caller.
        httpHelper.getWeChatMsgList(this, tradeWaterNo, new JsonHandler<List<WeChatMsg>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String s) {

            }

            @Override
            public void onRequestSuccess(List<WeChatMsg> result, String info) {
                DialogHelper.stopProgressDlg();
                // As for short messages, null or an empty list sends code 3 and leaves the WeChat
                // list as it was.
                if (result != null && result.size() > 0) {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = UPDATE_WECHATMSG_LIST;
                    myHandler.sendMessage(msg);
                } else {
                    //如果获取到的数据为空
                    myHandler.sendEmptyMessage(GET_WECHATMSG_LIST_FAILED);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                myHandler.sendEmptyMessage(GET_WECHATMSG_LIST_FAILED);
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                myHandler.sendEmptyMessage(GET_WECHATMSG_LIST_FAILED);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestException(String s, Throwable throwable) {
                DialogHelper.stopProgressDlg();
                myHandler.sendEmptyMessage(GET_WECHATMSG_LIST_FAILED);
            }
        });
    }

}
