/*
 * Screen for entering or editing one delivery record: waybill number, recipient phone typed twice,
 * and a serial number shown in tvExpno. Records live as a JSON list under the "listData" key in
 * SPUtil and are loaded into data and dataSub. On start it either prefills an order passed in for
 * editing, or takes a scanned code and fills the serial from the stored list or from a server
 * lookup (findOrderStation or getPickNo). Both submit buttons validate with judge, then call
 * findSubOrderMailNo. When the server accepts, that call appends the order to the stored list,
 * saves it, and opens either the scanner or the order list. The title bar's left button and the
 * back key ask for confirmation before leaving.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.Info;
import com.galdarix.cabinet.postman.entity.PickNo;
import com.galdarix.cabinet.postman.entity.PostSend;
import com.galdarix.cabinet.postman.entity.PostSendMail;
import com.galdarix.cabinet.postman.entity.PostSendOrder;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.iboxpay.zbarandroid.CaptureActivity;

import java.util.List;

/**
 * Of the title bar callbacks, only the left button has behaviour; the right one is empty.
 */
public class PostSendEditActivity extends BaseActivity implements BaseActivityInterface, TitleBar.OnTitleBarClickListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.mGetterExNo)
    EditText mGetterExNo;
    @BindView(R.id.mGetterNo)
    EditText mGetterNo;
    @BindView(R.id.mGetterNoAgain)
    EditText mGetterNoAgain;
    @BindView(R.id.post)
    Button post;
    @BindView(R.id.continue_add)
    Button continueAdd;
    @BindView(R.id.scrollView_pickNo)
    ScrollView scrollViewPickNo;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;

    /**
     * Read from the "title" extra and passed on in the bundle whenever the order list screen is
     * opened.
     */
    private String title;
    /**
     * Starts as the "scancode" extra. In edit mode initData replaces it with the order's
     * postsendID, and each submit replaces it with the trimmed waybill field, which the duplicate
     * scan in findSubOrderMailNo then compares against.
     */
    private String scanCode;
    /**
     * The order passed in for editing, or a fresh object created in initData when the
     * "post_send_order" extra is present. Lookups fill its postsendSerial, and a successful submit
     * fills the rest before it is stored.
     */
    private PostSendOrder postSendOrder;
    /**
     * Parsed from "listData" and parsed again before each submit, so duplicate checks see the
     * latest saved list.
     */
    private List<PostSendOrder> data;
    /**
     * A second parse of the same stored string, taken once at start. When the stored list is not
     * empty, a new entry is appended to this list and this list is the one written back.
     */
    private List<PostSendOrder> dataSub;  //自己本地存的
    /**
     * Source of dakID, price, address and keeperPhone for a new entry when the stored list is
     * empty.
     */
    private PostSend postSend;
    private SPUtil spUtil;
    /**
     * Station ID sent with every request. initData takes it from the edited order first, else from
     * the first stored entry, else from postSend.
     */
    private String dakID;
    @BindView(R.id.tv_expno)
    TextView tvExpno;
    @BindView(R.id.im_editexpno)
    ImageView imEditexpno;

    /**
     * Matches the result of EditExpNoActivity in onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_EXPNO = 1;


    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind so the annotated views exist when they
        // are bound. Extras and stored lists are read before initView and initData because both
        // use them.
        setContentView(R.layout.activity_post_send_edit);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        spUtil = new SPUtil(this);
        scanCode = getIntent().getStringExtra("scancode");
        postSendOrder = (PostSendOrder) getIntent().getSerializableExtra("extra_to_post_send_order");
        postSend = (PostSend) getIntent().getSerializableExtra("PostSend");
        // Two calls on the same stored string; later branches change data and dataSub apart from
        // each other.
        data = GsonUtils.jsonToList(spUtil.getString("listData", null), PostSendOrder.class);
        dataSub = GsonUtils.jsonToList(spUtil.getString("listData", null), PostSendOrder.class);
        // The spinner is shown only while getPickNo's request runs.
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
        initView();
        initData();
    }

    @Override
    public void initView() {
        titleBar.getTitleView().setTextSize(18);
        titleBar.setTitleBarClick(this);
        continueAdd.setAlpha(1);
        post.setAlpha(1);
        // Expects the launching intent to carry extras that include "title". initData may override
        // the title text afterwards in edit mode.
        title = getIntent().getExtras().getString("title");
        titleBar.getTitleView().setText(title);
    }

    @Override
    public void initData() {
        // Edit mode: the passed order fills the form, the "continue" button is hidden, and the
        // post button becomes a save.
        if (postSendOrder != null) {
            dakID = postSendOrder.dakID;
            scanCode = postSendOrder.postsendID;
            mGetterExNo.setText(postSendOrder.postsendID);
            mGetterNo.setText(postSendOrder.recipientPhone);
            titleBar.getTitleView().setText("编辑扫码投递");
            mGetterNoAgain.requestFocus();
            tvExpno.setText(postSendOrder.postsendSerial);
            continueAdd.setVisibility(View.GONE);
            post.setText("保存");
        } else if (data.size() != 0) {
            dakID = data.get(0).dakID;
        } else {
            dakID = postSend.dakID;
        }
        // The scan branch runs only when the "post_send_order" marker extra is set, which the
        // continue flow puts in the bundle it hands to the scanner.
        String str = getIntent().getStringExtra("post_send_order");
        if (!TextUtils.isEmpty(str)) {
            data = GsonUtils.jsonToList(spUtil.getString("listData", null), PostSendOrder.class);
            postSendOrder = new PostSendOrder();  //重新new了一个对象
            //判断扫码的是运单号还是取件码
            if (!TextUtils.isEmpty(scanCode) && isNumeric(scanCode)) {
                // A code made only of digits is treated as a waybill and shown in the field; any
                // other code is not placed in the field.
                mGetterExNo.setText(scanCode);
                if (data.size() != 0) {
                    // The loop stops at the first entry whose postsendID equals the code and
                    // reuses its serial. The server is asked only when the last index is reached
                    // without a match. Example: with three stored entries and no match, i=0 and
                    // i=1 do nothing and i=2 calls findOrderStation once; a match at i=1 breaks
                    // the loop and sends no request.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).postsendID.equals(scanCode)) {
                            tvExpno.setText(data.get(i).postsendSerial);
                            postSendOrder.postsendSerial = data.get(i).postsendSerial;
                            break;
                        } else if (i == data.size() - 1) {
                            findOrderStation(dakID, scanCode);
                        }
                    }
                } else {
                    // Nothing is stored yet, so the server is the only source of the phone and
                    // serial.
                    findOrderStation(dakID, scanCode);
                }
            } else {
                // Same local search as above, but when nothing matches, a fresh serial is
                // requested through getPickNo instead of a waybill lookup.
                if (data.size() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).postsendID.equals(scanCode)) {
                            tvExpno.setText(data.get(i).postsendSerial);
                            postSendOrder.postsendSerial = data.get(i).postsendSerial;
                            break;
                        } else if (i == data.size() - 1) {
                            getPickNo(dakID);
                        }
                    }
                } else {
                    getPickNo(dakID);
                }
            }
        }

    }

    @OnClick({R.id.im_editexpno, R.id.post, R.id.continue_add})
    public void onClick(View view) {
        //拦截器,判断所有EditText是否为空
        String toast = judge("1");
        switch (view.getId()) {
            // Needs a waybill in the field. It opens the serial editor in mode 0 when this screen
            // was opened to edit an item and mode 1 otherwise, passing the station, the waybill
            // and the current serial. The result comes back in onActivityResult.
            case R.id.im_editexpno: {
                if (!TextUtils.isEmpty(mGetterExNo.getText().toString())) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("post_send_order_edit"))) {
                        startActivityForResult(EditExpNoActivity.newIntent(this, 0, dakID, mGetterExNo.getText().toString().trim(), tvExpno.getText().toString()), REQUEST_CODE_EDIT_EXPNO);
                    } else {
                        startActivityForResult(EditExpNoActivity.newIntent(this, 1, dakID, mGetterExNo.getText().toString().trim(), tvExpno.getText().toString()), REQUEST_CODE_EDIT_EXPNO);
                    }
                } else {
                    ToastUtils.show(this, "请您填写运单号");
                }
            }
            break;
            case R.id.post: {
                if (!TextUtils.isEmpty(toast)) {
                    ToastUtils.show(this, toast);
                } else {
                    // The typed waybill becomes scanCode, and the list is reread so the
                    // server-side check in findSubOrderMailNo is followed by an up-to-date local
                    // check.
                    scanCode = mGetterExNo.getText().toString().trim();
                    data = GsonUtils.jsonToList(spUtil.getString("listData", null), PostSendOrder.class);
                    // Type 1 means "post/save": on success it goes to the order list.
                    findSubOrderMailNo(1, dakID, scanCode);


                }
            }
            break;

            case R.id.continue_add: {
                if (!TextUtils.isEmpty(toast))
                    ToastUtils.show(this, toast);
                else {
                    scanCode = mGetterExNo.getText().toString().trim();
                    data = GsonUtils.jsonToList(spUtil.getString("listData", null), PostSendOrder.class);
                    // Type 2 means "continue adding": on success it clears the form and reopens
                    // the scanner.
                    findSubOrderMailNo(2, dakID, scanCode);
                }

            }
            break;
        }
    }

    /**
     * The serial text in tvExpno is left as it is.
     */
    private void clearData() {
        mGetterExNo.setText("");
        mGetterNo.setText("");
        mGetterNoAgain.setText("");
    }

    /**
     * 判断所有EditText是否为空,手机号是否有效,两次手机号是否一致,序列号是否为空
     */
    private String judge(String mark) {

        String errorStr;
        if (TextUtils.isEmpty(mGetterExNo.getText().toString().trim())) {
            errorStr = "您还没有填写运单号";
            return errorStr;
        } else if (TextUtils.isEmpty(mGetterNo.getText().toString().trim())) {
            errorStr = "您还没有填写手机号";
            return errorStr;
        } else if (TextUtils.isEmpty(mGetterNoAgain.getText().toString().trim())) {
            errorStr = "请您确认您的手机号";
            return errorStr;
        } else if (!mGetterNo.getText().toString().trim().equals(mGetterNoAgain.getText().toString().trim())) {
            errorStr = getString(R.string.tips_input_error_phone);
            return errorStr;
        } else if (!AppUtils.isMobile(mGetterNo.getText().toString().trim())) {
            errorStr = getString(R.string.tips_input_correct_phone);
            return errorStr;
        } else if (mGetterNo.getText().toString().trim().length() < 11) {
            errorStr = getString(R.string.tips_input_correct_phone);
            return errorStr;
        } else if (TextUtils.isEmpty(tvExpno.getText().toString())) {
            errorStr = "序列号不能为空";
            return errorStr;
        }
        return errorStr = "";
    }

    @Override
    public void onLeftClick() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("post_send_order_edit"))) {  //有值则是从编辑item过来的
            AlertDialog.Builder builder = new AlertDialog.Builder(PostSendEditActivity.this);
            builder.setTitle("您确定要放弃修改吗？");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Appends postSendOrder to the stored list and persists it before the list
                    // screen is opened.
                    data.add(postSendOrder);
                    String listData = new Gson().toJson(data);
                    spUtil.save("listData", listData);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    gotoActivity(PostSendOrderActivity.class, false, bundle);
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
        } else {
            if (data.size() != 0) {
                affirmDialog();
            } else {
                finish();
            }
        }

    }

    @Override
    public void onRightClick() {

    }


    // 判断一个字符串是否都为数字
    public static boolean isNumeric(String strNum) {
        boolean num = true;
        for (int i = 0; i < strNum.length(); i++) {
            if (Character.isDigit(strNum.charAt(i)) == false) {
                num = false;
                return num;
            }
        }
        return num;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("post_send_order_edit"))) {  //有值则是从编辑item过来的
                AlertDialog.Builder builder = new AlertDialog.Builder(PostSendEditActivity.this);
                builder.setTitle("您确定要放弃修改吗？");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        data.add(postSendOrder);
                        String listData = new Gson().toJson(data);
                        spUtil.save("listData", listData);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        gotoActivity(PostSendOrderActivity.class, false, bundle);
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
            } else {
                if (data.size() != 0) {
                    affirmDialog();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     *通过运单获取手机号
     */
    private void findOrderStation(final String dakID, String expNo) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.findOrderStation(this, dakID, expNo, new JsonHandler<PostSendMail>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(PostSendEditActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(PostSendMail data, String msg) {
                DialogHelper.stopProgressDlg();
                if (data != null) {
                    // Both phone fields get the returned phone, so the match check in judge passes
                    // without retyping.
                    if (!TextUtils.isEmpty(data.phone)) {
                        mGetterNo.setText(data.phone);
                        mGetterNoAgain.setText(data.phone);
                        mGetterNoAgain.requestFocus();
                    }
                    if (TextUtils.isEmpty(data.sequence)) {
                        ToastUtils.show(PostSendEditActivity.this, "序列号为空!");
                    } else {
                        // Only the text view is set here. The order's postsendSerial is copied
                        // from this view at submit time in findSubOrderMailNo.
                        tvExpno.setText(data.sequence);
                    }
                }
            }

            @Override
            public void onRequestFailure(String errMsg) {

                DialogHelper.stopProgressDlg();
                AlertDialog.Builder builder = new AlertDialog.Builder(PostSendEditActivity.this);
                builder.setTitle("您已投递过该订单");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside this listener data is the activity's stored list, not the
                        // response parameter of onRequestSuccess. With entries it opens the order
                        // list; otherwise it just finishes.
                        if (data.size() != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            gotoActivity(PostSendOrderActivity.class, false, bundle);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
                builder.show();
            }

            // The remaining error callbacks close the dialog and show the same generic retry
            // toast.
            @Override
            public void onRequestException(String errCode, Throwable errException) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestJson(String errJson) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }
        });
    }


    /*
     *获取取件码
     */
    private void getPickNo(String dakID) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getPostPickNo(this, dakID, new JsonHandler<PickNo>() {

            @Override
            public void onRequestStart() {

                // With no network it only toasts and leaves the form visible. The request itself
                // still runs, and later callbacks restore the views either way.
                if (!NetworkUtils.isNetworkAvailable(PostSendEditActivity.this)) {
                    ToastUtils.show(PostSendEditActivity.this, "请检查您的网络,稍后再试!");
                } else {
                    scrollViewPickNo.setVisibility(View.GONE);
                    spinKit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestSuccess(PickNo data, String msg) {
                scrollViewPickNo.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                // Unlike findOrderStation, this also stores the sequence on postSendOrder
                // directly.
                tvExpno.setText(data.sequence);
                postSendOrder.postsendSerial = data.sequence;

            }

            // Every failure path restores the form and spinner before the toast, so the form never
            // stays hidden.
            @Override
            public void onRequestFailure(String errMsg) {
                scrollViewPickNo.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");

            }

            @Override
            public void onRequestException(String errCode, Throwable errException) {
                scrollViewPickNo.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestTokenTimeout() {
                scrollViewPickNo.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                scrollViewPickNo.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestJson(String errJson) {
                scrollViewPickNo.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PostSendEditActivity.this, "请求失败,请稍后再试!");
            }
        });
    }

    /**
     * type 1 comes from the post button and type 2 from continue_add. The server check runs first,
     * and local duplicate checks and saving happen only after it succeeds.
     */
    private void findSubOrderMailNo(final int type, String dakID, final String scanCode) {
        HttpHelper httpHelper = new HttpHelper();
        String Serial;
        // In edit mode with a stored serial, the order's original serial goes out as Serial, and
        // the displayed one is sent as the next argument. Example: an order with serial A12
        // changed to B07 sends A12 and B07; a new entry sends the displayed value twice.
        if (postSendOrder.postsendSerial != null && !TextUtils.isEmpty(getIntent().getStringExtra("post_send_order_edit"))) {
            Serial = postSendOrder.postsendSerial;
        } else {
            Serial = tvExpno.getText().toString();
        }

        httpHelper.findSubOrderMailNo(this, dakID, scanCode, Serial, tvExpno.getText().toString(), new JsonHandler<String>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(String result, String msg) {

                Gson gson = new Gson();
                // The Info object is parsed from msg, not from result, and nothing happens unless
                // infoCode is "200".
                Info info = gson.fromJson(msg, Info.class);
                if (info.infoCode.equals("200")) {

                    if (type == 2) {
                        if (PostSendEditActivity.this.data.size() != 0) {
                            postSendOrder.postsendSerial = tvExpno.getText().toString();
                            // An entry with the same waybill as scanCode triggers a toast, is
                            // removed from dataSub at index i, and the loop continues so the new
                            // order takes its place. An entry with the same serial stops the
                            // submit with nothing saved. Because the waybill test comes first, an
                            // entry matching both is replaced rather than blocking.
                            for (int i = 0; i < PostSendEditActivity.this.data.size(); i++) {
                                if (PostSendEditActivity.this.data.get(i).postsendID.equals(PostSendEditActivity.this.scanCode)) {
                                    ToastUtils.show(PostSendEditActivity.this, "您已添加过该订单");
                                    dataSub.remove(i);
                                    continue;
                                }

                                if (PostSendEditActivity.this.data.get(i).postsendSerial.equals(tvExpno.getText().toString())) {
                                    ToastUtils.show(PostSendEditActivity.this, "序列号重复请您修改");
                                    return;
                                }
                            }
                            // Station, price, address and keeper phone are copied from the first
                            // stored entry.
                            postSendOrder.dakID = data.get(0).dakID;
                            postSendOrder.price = data.get(0).price;
                            postSendOrder.address = data.get(0).address;
                            postSendOrder.keeperPhone = data.get(0).keeperPhone;
                            postSendOrder.postsendID = mGetterExNo.getText().toString();
                            postSendOrder.recipientPhone = mGetterNoAgain.getText().toString();
                            // dataSub is what gets saved here, so a removed same-waybill entry is
                            // replaced by the new one.
                            PostSendEditActivity.this.dataSub.add(postSendOrder);
                            String listData = new Gson().toJson(dataSub);
                            spUtil.save("listData", listData);
                        } else {
                            // With an empty list the station fields come from postSend and the
                            // serial is set here, because the branch above skipped that step.
                            postSendOrder.dakID = postSend.dakID;
                            postSendOrder.price = postSend.price;
                            postSendOrder.address = postSend.address;
                            postSendOrder.keeperPhone = postSend.keeperPhone;
                            postSendOrder.postsendID = mGetterExNo.getText().toString();
                            postSendOrder.recipientPhone = mGetterNoAgain.getText().toString();
                            postSendOrder.postsendSerial = tvExpno.getText().toString();
                            PostSendEditActivity.this.data.add(postSendOrder);
                            String listData = new Gson().toJson(PostSendEditActivity.this.data);
                            spUtil.save("listData", listData);
                        }
                        // After saving, the form is cleared and the scanner is opened with the
                        // "post_send_order" marker so the next scan enters the scan branch of
                        // initData.
                        clearData();  //清除
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getIntent().getExtras().getString("title"));
                        bundle.putString("post_send_order", "post_send_order");
                        gotoActivity(CaptureActivity.class, false, bundle);
                        finish();

                    } else {
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("post_send_order_edit"))) { //编辑完item点击完成
                            // When editing, only serial duplicates are checked. The station fields
                            // keep the values the order already had.
                            if (PostSendEditActivity.this.data.size() != 0) {
                                for (int i = 0; i < PostSendEditActivity.this.data.size(); i++) {
                                    if (PostSendEditActivity.this.data.get(i).postsendSerial.equals(tvExpno.getText().toString())) {
                                        ToastUtils.show(PostSendEditActivity.this, "序列号重复请您修改");
                                        return;
                                    }
                                }
                            }

                            postSendOrder.postsendID = mGetterExNo.getText().toString();
                            postSendOrder.recipientPhone = mGetterNoAgain.getText().toString();
                            postSendOrder.postsendSerial = tvExpno.getText().toString();
                            // The edited order is appended to data, the list reread before this
                            // request.
                            PostSendEditActivity.this.data.add(postSendOrder);
                            String listData = new Gson().toJson(PostSendEditActivity.this.data);
                            spUtil.save("listData", listData);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            gotoActivity(PostSendOrderActivity.class, false, bundle);
                            finish();
                        } else {
                            // A new entry saved through the post button follows the same checks
                            // and storing as type 2, but goes to the order list instead of the
                            // scanner.
                            if (PostSendEditActivity.this.data.size() != 0) {
                                postSendOrder.postsendSerial = tvExpno.getText().toString();
                                for (int i = 0; i < PostSendEditActivity.this.data.size(); i++) {
                                    if (PostSendEditActivity.this.data.get(i).postsendID.equals(PostSendEditActivity.this.scanCode)) {
                                        ToastUtils.show(PostSendEditActivity.this, "您已添加过该订单");
                                        dataSub.remove(i);
                                        continue;
                                    }
                                    if (PostSendEditActivity.this.data.get(i).postsendSerial.equals(tvExpno.getText().toString())) {
                                        ToastUtils.show(PostSendEditActivity.this, "序列号重复请您修改");
                                        return;
                                    }

                                }
                                postSendOrder.dakID = data.get(0).dakID;
                                postSendOrder.price = data.get(0).price;
                                postSendOrder.address = data.get(0).address;
                                postSendOrder.keeperPhone = data.get(0).keeperPhone;
                                postSendOrder.postsendID = mGetterExNo.getText().toString();
                                postSendOrder.recipientPhone = mGetterNoAgain.getText().toString();
                                PostSendEditActivity.this.dataSub.add(postSendOrder);
                                String listData = new Gson().toJson(dataSub);
                                spUtil.save("listData", listData);
                            } else {
                                postSendOrder.dakID = postSend.dakID;
                                postSendOrder.price = postSend.price;
                                postSendOrder.address = postSend.address;
                                postSendOrder.keeperPhone = postSend.keeperPhone;
                                postSendOrder.postsendID = mGetterExNo.getText().toString();
                                postSendOrder.recipientPhone = mGetterNoAgain.getText().toString();
                                postSendOrder.postsendSerial = tvExpno.getText().toString();
                                PostSendEditActivity.this.data.add(postSendOrder);
                                String listData = new Gson().toJson(PostSendEditActivity.this.data);
                                spUtil.save("listData", listData);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            gotoActivity(PostSendOrderActivity.class, false, bundle);
                            finish();

                        }

                    }
                }
            }

            @Override
            public void onRequestFailure(String errMsg) {
                // An errMsg of "1020" gets the toast saying the serial is already used at this
                // station. Any other failure message gets the toast saying the waybill was already
                // delivered.
                if (errMsg.equals("1020")) {
                    ToastUtils.show(PostSendEditActivity.this, "当前驿站已使用过该序列号，请您修改");
                } else {
                    ToastUtils.show(PostSendEditActivity.this, "您已投递过该订单，请您修改运单号");

                }

            }

            // Exceptions and token timeouts show a retry toast. The last two callbacks are empty
            // and give no feedback.
            @Override
            public void onRequestException(String errCode, Throwable errException) {
                ToastUtils.show(PostSendEditActivity.this, "添加失败请您稍后重试");

            }

            @Override
            public void onRequestTokenTimeout() {
                ToastUtils.show(PostSendEditActivity.this, "添加失败请您稍后重试");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
            }

            @Override
            public void onRequestJson(String errJson) {
            }
        });
    }

    /**
     * Confirming leaves for the order list without saving the current form; cancelling keeps the
     * user on this screen.
     */
    private void affirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PostSendEditActivity.this);
        builder.setTitle("您确定要放弃提交扫描结果吗？");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                gotoActivity(PostSendOrderActivity.class, false, bundle);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //序列号编辑完成
            if (requestCode == REQUEST_CODE_EDIT_EXPNO) {
                String expNo = data.getStringExtra("EditExpNo");
                tvExpno.setText(expNo);
            }
        }
    }
}
