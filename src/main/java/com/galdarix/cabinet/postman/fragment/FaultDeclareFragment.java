/*
 * Drives a fault-report form in which the reporter's name and phone are prefilled from stored
 * preferences, the cabinet address comes back from DeclareAddressActivity, and the fault type is
 * either one of six mutually exclusive checkboxes or a code picked in OtherFaultDeclareActivity.
 * Changes to name, phone, address or type run judgeSubmit, which only recolours the submit button.
 * Tapping submit repeats the checks, then posts GET_FAULT_DECLARE_DATA to mHandler, which passes
 * the form to the FaultModel built with that same handler. Results handled in mHandler either
 * reset the form and post an EventBus event, or show a toast or BalanceCarryDialog chosen by the
 * returned faultNum.
 */
package com.galdarix.cabinet.postman.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.entity.DeclareAddressInfo;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseFragmentInterface;
import com.galdarix.cabinet.postman.model.FaultModel;
import com.galdarix.cabinet.postman.ui.DeclareAddressActivity;
import com.galdarix.cabinet.postman.ui.FaultBaseActivity;
import com.galdarix.cabinet.postman.ui.OtherFaultDeclareActivity;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.BalanceCarryDialog;

import de.greenrobot.event.EventBus;

/**
 * 故障申报
 */

public class FaultDeclareFragment extends BaseFragment implements BaseFragmentInterface {
    /**
     * Bound by ButterKnife.bind in onCreateView, so these views are null until then.
     */
    @BindView(R.id.et_decname)
    EditText etDecname;
    @BindView(R.id.et_decphone)
    EditText etDecphone;
    @BindView(R.id.rl_decadd)
    RelativeLayout rlDecadd;
    @BindView(R.id.cb_notlogin)
    CheckBox cbNotlogin;
    @BindView(R.id.cb_keyunstuck)
    CheckBox cbKeyunstuck;
    @BindView(R.id.cb_norecord)
    CheckBox cbNorecord;
    @BindView(R.id.cb_scan)
    CheckBox cbScan;
    @BindView(R.id.cb_blankscreen)
    CheckBox cbBlankscreen;
    @BindView(R.id.cb_screenunstuck)
    CheckBox cbScreenunstuck;
    @BindView(R.id.et_issuedescribe)
    EditText etIssuedescribe;
    /**
     * Its clickable flag is switched off while a submission is pending and switched back on when
     * either result message arrives.
     */
    @BindView(R.id.bt_submitf)
    TextView btSubmit;
    @BindView(R.id.tv_decadd)
    TextView tvDecadd;
    @BindView(R.id.btn_other)
    Button btnOther;
    private SPUtil spUtil;
    private static final String TAG = "FaultDeclareFragment";
    /**
     * The stored "name" preference; it prefills the phone field, and the success reset puts it
     * back there.
     */
    private String name;
    /**
     * Message codes for mHandler: 1000 starts the upload, 1001 must carry a DeclareAddressInfo in
     * obj, and 1002 has no payload read.
     */
    public static final int GET_FAULT_DECLARE_DATA = 1000;//上传数据
    public static final int GET_FAULT_DECLARE_SUCCEED = 1001;//上传数据成功
    public static final int GET_FAULT_DECLARE_FAILED = 1002;//上传数据失败
    /**
     * Created in initData; the 1000 case dereferences it, so that message must not arrive before
     * initData has run.
     */
    private FaultModel faultModel = null;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the two pickers apart
     * by them.
     */
    private static final int FAULT_DECLARE = 0, OTHER_FAULT_DECLARE = 2;//不同的界面跳转

    /**
     * type holds the selected fault code as a string and is null when nothing is chosen; address
     * and guiziNo come from the address picker result.
     */
    private String type = null, address = null, guiziNo = null;
    private Intent intent = null;
    /**
     * One dialog instance, created in initView and reused for every duplicate-declaration prompt;
     * its texts and listeners are rewritten before each show.
     */
    private BalanceCarryDialog balanceCarryDialog;
    private TextView tv_alert, tv_negativebutton, tv_positivebutton;
    private LinearLayout ll_positivebutton;

    /**
     * A Handler built without a Looper attaches to the constructing thread's looper, normally the
     * main thread, so the view updates below run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_FAULT_DECLARE_DATA:
                    // Reads the form when the message is processed, not at tap time, in the order
                    // name, phone, type, address, guiziNo, description.
                    faultModel.postDeclareFault(etDecname.getText().toString(),
                            etDecphone.getText().toString(), type, address, guiziNo, etIssuedescribe.getText().toString());
                    break;
                case GET_FAULT_DECLARE_SUCCEED:
                    // Re-enabled before branching, so every faultNum value leaves the button
                    // usable again.
                    btSubmit.setClickable(true);
                    DeclareAddressInfo info = (DeclareAddressInfo) msg.obj;
                    // TextUtils.isEmpty is true for both null and "", and either counts as a plain
                    // success.
                    if (TextUtils.isEmpty(info.faultNum)) {
                        ToastUtils.show(mActivity, "提交申报成功");
                        btnOther.setText(getResources().getString(R.string.othertip));
                        // Clearing type, address and guiziNo makes judgeSubmit fail again;
                        // clearing the name field fires its watcher, which greys the button.
                        type = null;
                        etDecname.setText("");
                        etDecphone.setText(name);
                        tvDecadd.setText("");
                        address = guiziNo = null;
                        cbNotlogin.setChecked(false);
                        cbKeyunstuck.setChecked(false);
                        cbNorecord.setChecked(false);
                        cbScan.setChecked(false);
                        cbBlankscreen.setChecked(false);
                        cbScreenunstuck.setChecked(false);
                        etIssuedescribe.setText("");
                        // Notifies EventBus subscribers, keyed by this label string, that a
                        // declaration was added.
                        EventBus.getDefault().post(new EventUtil("故障申报列表"));

                        return;
                    }

                    // Only "1", "2" and "4" get feedback; any other value just leaves the
                    // re-enabled button.
                    switch (info.faultNum) {
                        case "2":
                            // For "2" the negative listener, on the button later labelled "是"
                            // (yes), dismisses and opens FaultBaseActivity with currentTab 1; the
                            // positive one, labelled "否", only dismisses.
                            balanceCarryDialog.setNegativeOnclickListener(new BalanceCarryDialog.onNegativeOnclickListener() {
                                @Override
                                public void onNegativeClick() {
                                    balanceCarryDialog.dismiss();
                                    intent = new Intent(mActivity, FaultBaseActivity.class);
                                    intent.putExtra("currentTab", 1);
                                    mActivity.startActivity(intent);
                                }
                            });
                            balanceCarryDialog.setPositiveOnclickListener(new BalanceCarryDialog.onPositiveOnclickListener() {
                                @Override
                                public void onPositiveClick() {
                                    balanceCarryDialog.dismiss();
                                }
                            });
                            //调用接口改变弹窗框内容
                            balanceCarryDialog.show();
                            // Looked up after show(), and the texts set below overwrite the
                            // dialog's own labels.
                            tv_alert = balanceCarryDialog.findViewById(R.id.tv_alert);
                            tv_positivebutton = balanceCarryDialog.findViewById(R.id.tv_applypostpone);
                            tv_negativebutton = balanceCarryDialog.findViewById(R.id.tv_applyrefund);
                            tv_alert.setText("您有此类型问题申报中，是否追加申报？");

                            tv_positivebutton.setText("否");
                            tv_negativebutton.setText("是");
                            break;
                        // "4" shows only a toast, no dialog.
                        case "4":
                            ToastUtils.show(mActivity, "该工单已处理");
                            break;
                        case "1":
                            // For "1" the single remaining button just dismisses.
                            balanceCarryDialog.setNegativeOnclickListener(new BalanceCarryDialog.onNegativeOnclickListener() {
                                @Override
                                public void onNegativeClick() {
                                    balanceCarryDialog.dismiss();
                                }
                            });

                            //调用接口改变弹窗框内容
                            balanceCarryDialog.show();
                            tv_alert = balanceCarryDialog.findViewById(R.id.tv_alert);
                            tv_negativebutton = balanceCarryDialog.findViewById(R.id.tv_applyrefund);
                            ll_positivebutton = balanceCarryDialog.findViewById(R.id.ll_positivebutton);
                            tv_alert.setText("您有此类型问题申报和追加申报中。");
                            tv_negativebutton.setText("确定");
                            // Hides the positive button's container so only the "确定" button is
                            // shown.
                            ll_positivebutton.setVisibility(View.GONE);
                            break;
                    }
                    break;

                // The form is left as filled, so the user can resubmit unchanged.
                case GET_FAULT_DECLARE_FAILED:
                    btSubmit.setClickable(true);
                    ToastUtils.show(mActivity, "提交申报异常");
                    break;


            }
        }
    };
    /**
     * A second preferences helper, created from getActivity() after initData; it is used only by
     * the checkbox click cases to save defaultposition.
     */
    SPUtil sp=null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fault_declare, container, false);
        // Binding must come before initView and initData, because initData writes to the bound
        // fields and attaches watchers to them.
        ButterKnife.bind(this, view);
        spUtil = new SPUtil(mActivity);
        initView(view);
        initData();
        // Assigning sp this late still works because clicks cannot reach onClick before the view
        // is returned.
        sp=new SPUtil(getActivity());
        return view;
    }


    @Override
    public void initView(View view) {
        balanceCarryDialog = new BalanceCarryDialog(mActivity);
    }

    @Override
    public void initData() {
        // The stored "name" goes into the phone field, and "nickName" fills the name field only
        // when "name" is non-empty.
        name = spUtil.getString("name", null);
        if (name != null && !TextUtils.isEmpty(name)) {
            etDecname.setText( spUtil.getString("nickName", ""));
        }
        etDecphone.setText(name);
        // Passing mHandler lets the model deliver its outcomes to the same handler that started
        // the upload.
        faultModel = new FaultModel(mActivity, mHandler);

        etDecname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 只保留汉字
                if (s.length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        char c = s.charAt(i);
                        // 19968–40959 is 0x4E00–0x9FFF, the CJK Unified Ideographs block; any
                        // other char is deleted, e.g. "张a" loses 'a' (97) and becomes "张".
                        if (c < 19968 || c > 40959) {
                            s.delete(i, i + 1);
                        }
                    }
                }
                // Warns only when the length is exactly 5, so the toast fires on reaching five
                // characters.
                if (s.length() == 5) {
                    ToastUtils.show(mActivity, "您最多可以输入5位汉字");
                }
                //判断提交按钮是否可点击
                judgeSubmit();
            }
        });

        etDecphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断提交按钮是否可点击
                judgeSubmit();
            }
        });

    }

    /**
     * ButterKnife sends clicks on all listed ids here.
     */
    @OnClick({R.id.rl_decadd, R.id.cb_notlogin, R.id.cb_keyunstuck, R.id.cb_norecord, R.id.cb_scan,
            R.id.cb_blankscreen, R.id.cb_screenunstuck, R.id.bt_submitf, R.id.btn_other})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_decadd://申报地址
                // The picked address returns through onActivityResult with FAULT_DECLARE.
                Intent intent = DeclareAddressActivity.newIntent(mActivity);
                startActivityForResult(intent, FAULT_DECLARE);
                break;
            case R.id.cb_notlogin://无法登录
                // Each checkbox case follows one pattern: save defaultposition 20, uncheck the
                // other five, set type to its own code when checked or null when not, restore the
                // plain other-type label, and recolour. A CheckBox toggles before its click
                // listener runs, so a first tap on cb_scan gives type "219" and a second gives
                // null.
                sp.save("defaultposition",20);
                cbNorecord.setChecked(false);
                cbKeyunstuck.setChecked(false);
                cbScreenunstuck.setChecked(false);
                cbBlankscreen.setChecked(false);
                cbScan.setChecked(false);
                if (cbNotlogin.isChecked()) {
                    type = "234";
                } else {
                    type = null;
                }

                btnOther.setText(getResources().getString(R.string.othertip));
                judgeSubmit();
                break;
            case R.id.cb_keyunstuck://按键卡顿
                sp.save("defaultposition",20);
                cbNorecord.setChecked(false);
                cbNotlogin.setChecked(false);
                cbScreenunstuck.setChecked(false);
                cbBlankscreen.setChecked(false);
                cbScan.setChecked(false);
                if (cbKeyunstuck.isChecked()) {
                    type = "192";
                } else {
                    type = null;
                }
                btnOther.setText(getResources().getString(R.string.othertip));
                judgeSubmit();
                break;
            case R.id.cb_norecord:
                sp.save("defaultposition",20);
                cbNotlogin.setChecked(false);
                cbKeyunstuck.setChecked(false);
                cbScreenunstuck.setChecked(false);
                cbBlankscreen.setChecked(false);
                cbScan.setChecked(false);
                if (cbNorecord.isChecked()) {
                    type = "263";
                } else {
                    type = null;
                }
                btnOther.setText(getResources().getString(R.string.othertip));
                judgeSubmit();
                break;
            case R.id.cb_scan://扫码不准
                sp.save("defaultposition",20);
                cbNorecord.setChecked(false);
                cbNotlogin.setChecked(false);
                cbKeyunstuck.setChecked(false);
                cbScreenunstuck.setChecked(false);
                cbBlankscreen.setChecked(false);
                if (cbScan.isChecked()) {
                    type = "219";
                } else {
                    type = null;
                }
                btnOther.setText(getResources().getString(R.string.othertip));
                judgeSubmit();
                break;
            case R.id.cb_blankscreen://屏幕花屏
                sp.save("defaultposition",20);
                cbNorecord.setChecked(false);
                cbNotlogin.setChecked(false);
                cbKeyunstuck.setChecked(false);
                cbScreenunstuck.setChecked(false);
                cbScan.setChecked(false);
                if (cbBlankscreen.isChecked()) {
                    type = "207";
                } else {
                    type = null;
                }

                btnOther.setText(getResources().getString(R.string.othertip));
                judgeSubmit();
                break;
            case R.id.cb_screenunstuck://主屏卡顿
                sp.save("defaultposition",20);
                cbNorecord.setChecked(false);
                cbNotlogin.setChecked(false);
                cbKeyunstuck.setChecked(false);
                cbBlankscreen.setChecked(false);
                cbScan.setChecked(false);
                if (cbScreenunstuck.isChecked()) {
                    type = "184";
                } else {
                    type = null;
                }
                btnOther.setText(getResources().getString(R.string.othertip));
                judgeSubmit();
                break;
            case R.id.bt_submitf://提交申报
                // Repeats judgeSubmit's four checks in the same order, because the grey button
                // stays clickable; the emoji check is extra.
                if (TextUtils.isEmpty(etDecname.getText().toString())) {
                    ToastUtils.show(mActivity, "请输入申报人姓名");
                    return;
                }
                if (!AppUtils.isMobile(etDecphone.getText().toString())) {
                    ToastUtils.show(mActivity, "请正确输入申报人电话号码");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show(mActivity, "请选择柜子地址");
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.show(mActivity, "请选择故障类型");
                    return;
                }
                //判断是否含有非法字符
                if (etIssuedescribe.getText().length() != 0) {
                    // Scans each UTF-16 char of the description and aborts on the first one
                    // getIsEmoji flags.
                    for (int i = 0; i < etIssuedescribe.getText().length(); i++) {
                        if (getIsEmoji(etIssuedescribe.getText().charAt(i))) {
                            ToastUtils.show(mActivity, "请删除Emoji表情符号");
                            return;
                        }
                    }
                }

                // The message is only queued, so setClickable(false) runs first and a quick second
                // tap cannot queue another upload.
                mHandler.sendEmptyMessage(GET_FAULT_DECLARE_DATA);
                btSubmit.setClickable(false);
                break;
            case R.id.btn_other://其他故障类型选择
                // The chosen code returns through onActivityResult with OTHER_FAULT_DECLARE.
                startActivityForResult(OtherFaultDeclareActivity.newIntent(mActivity), OTHER_FAULT_DECLARE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is required, so a cancelled picker keeps the previous address.
        if (requestCode == FAULT_DECLARE && resultCode == Activity.RESULT_OK) {//申报地址
            address = data.getStringExtra("address");
            guiziNo = data.getStringExtra("guiziNo");
            tvDecadd.setText(address);

            judgeSubmit();
        } else if (requestCode == OTHER_FAULT_DECLARE && resultCode == Activity.RESULT_OK && data != null) {//其他故障类型
            faultName = data.getStringExtra("faultname");
            // A missing faultnumber extra defaults to 258, giving type "258".
            faultNumber = data.getIntExtra("faultnumber", 258);
            // The button shows the picked name in brackets; any checkbox click later restores the
            // plain label.
            btnOther.setText(getResources().getString(R.string.othertip) + "(" + faultName + ")");

            // Unchecking all six leaves the other-type code as the only source of type.
            cbBlankscreen.setChecked(false);
            cbKeyunstuck.setChecked(false);
            cbNorecord.setChecked(false);
            cbNotlogin.setChecked(false);
            cbScan.setChecked(false);
            cbScreenunstuck.setChecked(false);
            type = faultNumber + "";
            judgeSubmit();
        }
    }

    /**
     * Last pick from OtherFaultDeclareActivity; faultNumber stays 0 until the first pick.
     */
    String faultName = "";
    int faultNumber = 0;

    /**
     * Mirrors the submit checks but only switches the background between grey and red; it never
     * changes whether the button is clickable.
     */
    private void judgeSubmit() {
        //判断提交按钮是否可点击
        if (TextUtils.isEmpty(etDecname.getText().toString())) {
            btSubmit.setBackgroundResource(R.color.color_gray_button);
            return;
        }
        if (!AppUtils.isMobile(etDecphone.getText().toString())) {
            btSubmit.setBackgroundResource(R.color.color_gray_button);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            btSubmit.setBackgroundResource(R.color.color_gray_button);
            return;
        }
        if (TextUtils.isEmpty(type)) {
            btSubmit.setBackgroundResource(R.color.color_gray_button);
            return;
        }
        btSubmit.setBackgroundResource(R.color.allText_red_color);
    }

    /**
     * True for any char outside tab, LF, CR, 0x0, 0x20–0xD7FF and 0xE000–0xFFFD. Emoji above
     * U+FFFF arrive as surrogate pairs, so U+1F600 yields 0xD83D, which is in no accepted range
     * and returns true, while 'A' (0x41) returns false and 0x1F returns true.
     */
    public static boolean getIsEmoji(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

}
