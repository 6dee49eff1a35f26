/*
 * Screen where a courier adds, edits or deletes an appointment post record made of an order
 * number, a customer phone typed twice and a box-type letter. The launching intent picks the mode:
 * a non-empty "scancode" extra gives add mode with the continue-add button shown, and otherwise
 * the post button reads "save" and any passed-in record prefills the form, with delete offered in
 * the title bar. Each text change or radio click calls switchBtn, which enables or dims the action
 * buttons through the no-argument judge. Clicks re-check the form with judge(boolean) and send one
 * of three HttpHelper requests, each showing a progress dialog and closing the screen on success.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.PostByAppointmentEntity;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class SubscribePostActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TitleBar.OnTitleBarClickListener, RadioGroup.OnCheckedChangeListener {

    private Button mScan;
    private Button postBtn;
    private Button continueAdd;
    private TextView etExpressNo;
    private EditText etCorrectPhone;// 确认手机号
    private EditText etPhone;//手机号
    private RadioGroup mBoxTypeTop;
    private RadioGroup mBoxTypeBottom;
    private RadioButton mBoxTypeL;
    private RadioButton mBoxTypeB;
    private RadioButton mBoxTypeM;
    private RadioButton mBoxTypeS;
    private LinearLayout llRadioGroup;
    private RadioButton mBoxTypeN;

    /**
     * Order number handed over by the scan screen; being non-empty is what selects add mode in
     * initView.
     */
    private String scanCode;
    /**
     * Record being edited, read from the intent; null in add mode and reset to null by clearData.
     */
    private PostByAppointmentEntity mExpress;

    /**
     * Set just before addData is called and read in its success callback to decide whether the
     * scan screen opens again.
     */
    private boolean isContinueAdd = false;
    private HttpHelper httpHelper = new HttpHelper();
    private String isSelected = "isSelected";

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_subscribe_post);
        AppApplication.addActivity(this);
        // Both extras are read before initView, because initView branches on them to pick add or
        // edit mode.
        scanCode = this.getIntent().getStringExtra("scancode");
        mExpress = (PostByAppointmentEntity) this.getIntent().getSerializableExtra("extra_to_post_details");
        initView();
        // Sets the starting button state; with an empty confirm-phone field judge() fails, so both
        // buttons start dimmed even in edit mode.
        switchBtn();
    }

    private void initView() {

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getTitleView().setTextSize(18);
        titleBar.setTitleBarClick(this);

        mScan = findViewById(R.id.scanToInput);
        mScan.setOnClickListener(this);

        postBtn = findViewById(R.id.post);
        postBtn.setOnClickListener(this);

        continueAdd = findViewById(R.id.continue_add);
        continueAdd.setOnClickListener(this);
        // Hidden by default and made visible only in add mode below.
        continueAdd.setVisibility(View.GONE);


        etExpressNo = findViewById(R.id.mExpressNo);
        etPhone = findViewById(R.id.mGetterNo);
        etCorrectPhone = findViewById(R.id.mGetterNoAgain);

        mBoxTypeTop = findViewById(R.id.mBoxType_top);
        mBoxTypeTop.setOnCheckedChangeListener(this);

        mBoxTypeBottom = findViewById(R.id.mBoxType_bottom);
        mBoxTypeBottom.setOnCheckedChangeListener(this);
        mBoxTypeL = this.findViewById(R.id.mBoxTypeL);
        mBoxTypeB = this.findViewById(R.id.mBoxTypeB);
        mBoxTypeM = this.findViewById(R.id.mBoxTypeM);
        mBoxTypeS = this.findViewById(R.id.mBoxTypeS);
        mBoxTypeN = this.findViewById(R.id.mBoxTypeN);
        //设置点击监听
        BtnSelected selectedOne = new BtnSelected("1");
        BtnSelected selectedTwo = new BtnSelected("2");
        BtnSelected selectedThree = new BtnSelected("3");
        BtnSelected selectedFour = new BtnSelected("4");
        BtnSelected selectedFive = new BtnSelected("5");
        mBoxTypeM.setOnClickListener(selectedThree);
        mBoxTypeN.setOnClickListener(selectedFive);
        mBoxTypeB.setOnClickListener(selectedTwo);
        mBoxTypeS.setOnClickListener(selectedFour);
        mBoxTypeL.setOnClickListener(selectedOne);
        llRadioGroup = this.findViewById(R.id.ll_RadioGroup);

        if (TextUtils.isEmpty(scanCode)) {
            if (mExpress != null) {
                etExpressNo.setText(mExpress.getOrderNo());
                etPhone.setText(mExpress.getCustomerPhone());

                // The phone is prefilled but the confirm field is not, so focus goes there for the
                // user to type the number again.
                etCorrectPhone.requestFocus();

                // Checks the radio button matching the stored letter; a letter other than L, B, M,
                // S or N leaves no button checked.
                switchBoxType();

                titleBar.getRightButton().setVisibility(View.VISIBLE);
                titleBar.getRightButton().setText(R.string.delete);
                titleBar.getRightButton().setTextColor(this.getResources().getColor(R.color.allText_red_color));

            }
            postBtn.setText(R.string.save);
        } else {
            continueAdd.setVisibility(View.VISIBLE);
            etExpressNo.setText(scanCode);

            titleBar.getTitleView().setText(R.string.add_post_record);

        }

        // Watchers are added after the prefilling setText calls, so those calls do not run
        // onTextChanged.
        etPhone.addTextChangedListener(this);
        etCorrectPhone.addTextChangedListener(this);
    }

    /**
     * Click listener for one box-type button: ids "1" to "3" clear the bottom group and "4" to "6"
     * clear the top group, so a pick in one row drops any pick in the other.
     */
    public class BtnSelected implements View.OnClickListener {
        final  String bntID;
        BtnSelected(String id){
            bntID = id;
        }
        @Override
        public void onClick(View v) {
            isSelected = bntID;
            if(bntID.equals("1")||bntID.equals("2")||bntID.equals("3")){
                mBoxTypeBottom.clearCheck();
            }else if(bntID.equals("4")||bntID.equals("5")||bntID.equals("6")){
                mBoxTypeTop.clearCheck();
            }
            // A radio click changes no text, so the watcher does not fire; the button state has to
            // be refreshed here.
            switchBtn();
        }
    }

    /**
     * Both action buttons are always enabled or disabled together; alpha 0.2 marks the disabled
     * state.
     */
    private void switchBtn () {
        if (judge()) {
            continueAdd.setAlpha(1f);
            continueAdd.setEnabled(true);
            postBtn.setAlpha(1f);
            postBtn.setEnabled(true);
        } else {
            continueAdd.setAlpha(0.2f);
            continueAdd.setEnabled(false);
            postBtn.setAlpha(0.2f);
            postBtn.setEnabled(false);
        }
    }

    /**
     * Lighter check used only for button state: it asks just that each field is non-empty, and the
     * box type may be left empty when the intent carries a "post_send_order" extra. Phone match
     * and format are left to judge(boolean), whose message is shown on click.
     */
    private boolean judge() {
        if (TextUtils.isEmpty(etExpressNo.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(etCorrectPhone.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(getBoxType()) && TextUtils.isEmpty(this.getIntent().getStringExtra("post_send_order"))) {
            return false;
        }

        return true;
    }

    /**
     * Maps the record's stored box letter back to its radio button; used only in edit mode, where
     * mExpress is not null.
     */
    private void switchBoxType() {
        String type = mExpress.getBoxType();
        switch (type) {
            case "L":
                ((RadioButton) this.findViewById(R.id.mBoxTypeL)).setChecked(true);
                break;
            case "B":
                ((RadioButton) this.findViewById(R.id.mBoxTypeB)).setChecked(true);
                break;
            case "M":
                ((RadioButton) this.findViewById(R.id.mBoxTypeM)).setChecked(true);
                break;
            case "S":
                ((RadioButton) this.findViewById(R.id.mBoxTypeS)).setChecked(true);
                break;
            case "N":
                ((RadioButton) this.findViewById(R.id.mBoxTypeN)).setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {


        // Computed once for every button; the scan button ignores it.
        String error = judge(false);
        switch (v.getId()) {
            case R.id.scanToInput:// 扫码输入
                gotoActivity(ScanExpressNoActivity.class);
                break;
            case R.id.post:// 保存/完成
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(this, error);
                    return;
                }
                // The button label picks the request: "save" sends an edit and "completed" sends
                // an add. A label matching neither sends nothing.
                if (postBtn.getText().toString().equals(this.getString(R.string.save))) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.show(this, error);
                        return;
                    }

                    SPUtil sp = new SPUtil(this);
                    // The courier identity is the value stored under preference key "name", with
                    // null passed as the default.
                    String courierPhone = sp.getString("name", null);
                    saveData(courierPhone, getBoxType(), etExpressNo.getText().toString().trim(), etPhone.getText().toString().trim());
                }

                if (postBtn.getText().toString().equals(this.getString(R.string.completed))) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.show(this, error);
                        return;
                    }

                    // Cleared so that a successful add only closes this screen.
                    isContinueAdd = false;

                    SPUtil sp = new SPUtil(this);
                    String courierPhone = sp.getString("name", null);
                    addData(courierPhone, getBoxType(), etExpressNo.getText().toString().trim(), etPhone.getText().toString().trim());
                }

                break;
            case R.id.continue_add:// 添加后继续扫码
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(this, error);
                    return;
                }
                // Set so that a successful add opens the scan screen again before this one closes.
                isContinueAdd = true;
                SPUtil sp = new SPUtil(this);
                String courierPhone = sp.getString("name", null);
                addData(courierPhone, getBoxType(), etExpressNo.getText().toString().trim(), etPhone.getText().toString().trim());
                break;

        }

    }

    /**
     * A non-empty confirm-phone field is the only thing checked as a sign of unsaved input. If it
     * is empty the screen closes at once, even if other fields were edited.
     */
    @Override
    public void onLeftClick() {
        if (!etCorrectPhone.getText().toString().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要放弃修改吗？");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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
            finish();
        }
    }

    /**
     * Reached only through the title bar's right button, which initView shows only when editing a
     * passed-in record.
     */
    @Override
    public void onRightClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_delete_post);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Passing true skips the phone-match check, so a delete works while the confirm
                // field is still empty.
                String error = judge(true);
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(SubscribePostActivity.this, error);
                    return;
                }

                deleteData(new SPUtil(SubscribePostActivity.this).getString("name", null), getBoxType(), etExpressNo.getText().toString().trim(), etPhone.getText().toString().trim());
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same discard-confirmation rule as the title bar's left button and is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!etCorrectPhone.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要放弃修改吗？");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                finish();
            }
            return true;
        }
        // Only BACK is consumed here. Any other key is passed on to the default handling.
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Choosing a box type hides the soft keyboard; the phone field's window token identifies the
     * window, so this works whichever field has focus.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
    }

    /**
     * 获取勾选的快递盒类型
     */
    private String getBoxType() {
        // The top group is read first, and -1 means nothing is checked there, so the bottom group
        // is read next. For example, with S picked in the bottom row the top gives -1, the bottom
        // gives mBoxTypeS, and "S" is returned. If neither group has a check the result is "".
        String selId = "";
        int checkedId = mBoxTypeTop.getCheckedRadioButtonId();
        if (checkedId == -1) {
            checkedId = mBoxTypeBottom.getCheckedRadioButtonId();
        }

        switch (checkedId) {
            case R.id.mBoxTypeS:
                selId = "S";
                break;
            case R.id.mBoxTypeM:
                selId = "M";
                break;
            case R.id.mBoxTypeL:
                selId = "L";
                break;
            case R.id.mBoxTypeB:
                selId = "B";
                break;
            case R.id.mBoxTypeN:
                selId = "N";
                break;
        }

        return selId;
    }

    /**
     * Returns the first failing rule's message or "" when all pass, so the order of checks decides
     * which message the user sees: box type, order number, empty phone, mismatched confirmation
     * (skipped when isDel), AppUtils.isMobile, then length. For example, a 10-character phone
     * typed the same in both fields passes the match check and fails at the isMobile check or, at
     * the latest, the length check.
     */
    private String judge(boolean isDel) {
        if (TextUtils.isEmpty(getBoxType()) && TextUtils.isEmpty(this.getIntent().getStringExtra("post_send_order"))) {
            return getString(R.string.tips_choose_box_type);
        }

        if (TextUtils.isEmpty(etExpressNo.getText().toString().trim())) {
            return getString(R.string.tips_empty_order);
        }

        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            return getString(R.string.mobile_hint);
        }

        if (!isDel && !etPhone.getText().toString().trim().equals(etCorrectPhone.getText().toString().trim())) {
            return getString(R.string.tips_input_error_phone);
        }

        if (!AppUtils.isMobile(etPhone.getText().toString().trim())) {
            return getString(R.string.tips_input_correct_phone);
        }

        if (etPhone.getText().toString().trim().length() < 11) {
            return getString(R.string.tips_input_correct_phone);
        }

        return "";
    }

    /**
     * Resets the form after a successful add. The setText calls run onTextChanged, which dims the
     * buttons again.
     */
    private void clearData() {
        mExpress = null;
        etPhone.setText("");
        etExpressNo.setText("");
        etCorrectPhone.setText("");
        mBoxTypeBottom.clearCheck();
        mBoxTypeTop.clearCheck();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().length() >= 11) {
            etCorrectPhone.requestFocus();
        }
        switchBtn();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Sends an add request. Success shows a toast, clears the form, optionally reopens scanning
     * and closes the screen. Failure keeps the screen and the input so the user can retry.
     */
    private void addData(String courierPhone, String boxType, String orderNo, String customerPhone) {
        httpHelper.addPostByAppointment(this, courierPhone, boxType, orderNo, customerPhone, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(SubscribePostActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(String s, String msg) {
                DialogHelper.stopProgressDlg();

                ToastUtils.show(SubscribePostActivity.this, R.string.operation_success);

                clearData();

                if (isContinueAdd) {
                    // Started before finish so the scan screen replaces this one.
                    gotoActivity(ScanExpressNoActivity.class);
                }

                finish();

            }

            @Override
            public void onRequestFailure(String s) {
                DialogHelper.stopProgressDlg();

                // The server's failure text, when there is any, is appended after a full-width
                // colon to the generic failure message.
                String error = "" + SubscribePostActivity.this.getString(R.string.operation_failed);
                if (!TextUtils.isEmpty(s)) {
                    error += "：" + s;
                }

                ToastUtils.show(SubscribePostActivity.this, error);

            }

            @Override
            public void onRequestException(String s, Throwable tr) {
                DialogHelper.stopProgressDlg();

                ToastUtils.show(SubscribePostActivity.this, R.string.operation_failed);
            }

            @Override
            public void onRequestJson(String s) {

            }

            // The two session callbacks only dismiss the progress dialog; this screen shows
            // nothing further for them.
            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
            }
        });
    }

    /**
     * Deletes the record identified by the same four values. Success closes the screen; both
     * failure paths show only the generic message, without the server text.
     */
    private void deleteData(String courierPhone, String boxType, String orderNo, String customerPhone) {
        httpHelper.deletePostByAppointment(this, courierPhone, boxType, orderNo, customerPhone, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(SubscribePostActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(String s, String msg) {
                DialogHelper.stopProgressDlg();

                ToastUtils.show(SubscribePostActivity.this, R.string.operation_success);

                finish();
            }

            @Override
            public void onRequestFailure(String s) {
                DialogHelper.stopProgressDlg();

                ToastUtils.show(SubscribePostActivity.this, R.string.operation_failed);

            }

            @Override
            public void onRequestException(String s, Throwable tr) {
                DialogHelper.stopProgressDlg();

                ToastUtils.show(SubscribePostActivity.this, R.string.operation_failed);
            }

            @Override
            public void onRequestJson(String s) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
            }
        });
    }

    /**
     * Sends an edit of the current form. Success closes the screen without a toast or clearData,
     * and failure leaves the input in place.
     */
    private void saveData(String courierPhone, String boxType, String orderNo, String customerPhone) {
        httpHelper.editPostByAppointment(this, courierPhone, boxType, orderNo, customerPhone, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(SubscribePostActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(String s, String msg) {
                DialogHelper.stopProgressDlg();

                finish();
            }

            @Override
            public void onRequestFailure(String s) {
                DialogHelper.stopProgressDlg();

                ToastUtils.show(SubscribePostActivity.this, R.string.operation_failed);
            }

            @Override
            public void onRequestException(String s, Throwable tr) {
                DialogHelper.stopProgressDlg();

                ToastUtils.show(SubscribePostActivity.this, R.string.operation_failed);
            }

            @Override
            public void onRequestJson(String s) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
            }
        });
    }


}
