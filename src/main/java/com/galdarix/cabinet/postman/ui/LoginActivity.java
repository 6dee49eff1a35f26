/*
 * Runs the login screen, where the user enters a phone number, a password and the text of an image
 * captcha. The login button is enabled only when the protocol checkbox is ticked and the account
 * and password fields pass the checks in their listeners. Each resume, and each failed login,
 * fetches a fresh captcha image whose token is kept in captchaToken and sent with the next login
 * request. A successful login stores the token and account, registers push for that account or
 * restarts push, and then opens the main screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.engine.http.MutipleDataJsonHandler;
import com.galdarix.cabinet.postman.entity.User;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.model.LoginBean;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.CheckPswUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.IntentUtil;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.listener.PushRegisterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements BaseActivityInterface {

    /**
     * Holds the helper for the latest request only; getCheckCode and login each replace it with a
     * new instance.
     */
    private HttpHelper mHelper;

    private EditText accountEditor;
    private EditText pswEditor;
    private EditText codeEditor;
    private ImageView codeIV;
    private Button login;
    private TextView forgotPsw;
    private SPUtil spUtil;
    /**
     * Null until the first captcha fetch succeeds, and overwritten on each later success, so login
     * always sends the token of the image currently shown.
     */
    private String captchaToken; // 验证码标识token
    /**
     * Mirrors the agreement checkbox so the text watchers and login() can read it without querying
     * the view.
     */
    private boolean isAgreeProtocol; // 是否同意隐私协议
    @BindView(R.id.tv_regist)
    TextView tv_regist;
    /**
     * Click target for the five ids in the annotation; ButterKnife only wires these once bind has
     * run in initializeData.
     */
    @OnClick({R.id.im_delete_account,R.id.im_delete_psw,R.id.protocol,R.id.psw_checkbox,R.id.tv_regist})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.im_delete_account:
                accountEditor.setText("");
                break;
            case R.id.im_delete_psw:
                pswEditor.setText("");
                break;
            case R.id.protocol:
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议与隐私政策");
                bundle.putString("url", "file:///android_asset/protocol.html");
                IntentUtil.startActivity(this, LocalWebActivity.class, bundle);
                break;

            case R.id.psw_checkbox:
                // Both branches move the caret back to the end of the text after the display mode
                // changes, so the user keeps typing after the last character.
                if (pswCheckbox.isChecked()) {  //选中，显示密码
                    pswEditor.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etable = pswEditor.getText();
                    Selection.setSelection(etable, etable.length());
                }else {  //否则隐藏密码
                    pswEditor.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etable = pswEditor.getText();
                    Selection.setSelection(etable, etable.length());
                }
                break;

            case R.id.tv_regist:
                // Opens registration without finishing this screen.
                gotoActivity(UserRegisterActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * Shown only while the password field holds text; the password watcher toggles it.
     */
    @BindView(R.id.psw_checkbox)
    CheckBox pswCheckbox;
    @BindView(R.id.im_delete_account)
    ImageView imDeleteAccount;
    @BindView(R.id.im_delete_psw)
    ImageView imDeletePsw;
    @BindView(R.id.protocol)
    TextView mProtocolText;
    @BindView(R.id.protocol_check)
    CheckBox mAgreeCheckbox;
    /**
     * The order matters: the layout must be set before ButterKnife.bind, and both must come before
     * initData, which reads bound fields such as mAgreeCheckbox and pswCheckbox.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_login);
        spUtil = new SPUtil(this);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        accountEditor = (EditText) findViewById(R.id.account_editor);
        pswEditor = (EditText) findViewById(R.id.psw_editor);
        codeEditor = (EditText) findViewById(R.id.code_editor);
        codeIV = (ImageView) findViewById(R.id.im_code);
        login = (Button) findViewById(R.id.login);
        forgotPsw = (TextView) findViewById(R.id.forgot_psw);
    }

    @Override
    public void initData() {

        // Seeds the flag from the checkbox's initial state, because the listener below only fires
        // on later changes.
        isAgreeProtocol = mAgreeCheckbox.isChecked();
        mAgreeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAgreeProtocol = true;
                } else {
                    isAgreeProtocol = false;
                }
                // Uses non-short-circuit & so all three parts are evaluated, and trims both
                // fields, so an account or password of only spaces keeps the button off. Unlike
                // the account watcher, this does not require 11 characters.
                login.setEnabled(isAgreeProtocol & !TextUtils.isEmpty(accountEditor.getText().toString().trim()) & !TextUtils.isEmpty(pswEditor.getText().toString().trim()));
            }
        });
        // Starts disabled; only the checkbox listener and the two text watchers turn it back on.
        login.setEnabled(false);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        forgotPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPwd();
            }
        });
        codeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCheckCode();
            }
        });
        accountEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-account icon appears only while the field is non-empty.
                if (TextUtils.isEmpty(s)){
                    imDeleteAccount.setVisibility(View.GONE);
                }else {
                    imDeleteAccount.setVisibility(View.VISIBLE);
                }
                // Typing the 11th digit moves focus to the password field, for example after
                // entering a full 11-digit mobile number.
                if (s.length() == 11){
                    pswEditor.requestFocus();
                }
                // Enabled only for exactly 11 characters, an agreed protocol and a password that
                // is not blank after trimming. With 10 digits typed, the button stays off even if
                // everything else is set.
                login.setEnabled(s.length() == 11 && isAgreeProtocol && !TextUtils.isEmpty(pswEditor.getText().toString().trim()));
            }
        });
        pswEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and show-password checkbox appear together with text and are
                // hidden together when the field is empty.
                if (!TextUtils.isEmpty(s)){
                    imDeletePsw.setVisibility(View.VISIBLE);
                    pswCheckbox.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(s)){
                    imDeletePsw.setVisibility(View.GONE);
                    pswCheckbox.setVisibility(View.GONE);
                }
                // A lone leading space is removed. setText re-enters this watcher with empty text,
                // which then hides the icons and disables login.
                if (pswEditor.getText().toString().equals(" ")){
                    pswEditor.setText("");
                }
                // This check does not trim the password or check the account length, so a 5-digit
                // account plus a typed password enables the button, and login() then rejects it
                // through isMobile.
                login.setEnabled(!TextUtils.isEmpty(s) && isAgreeProtocol &&!TextUtils.isEmpty(accountEditor.getText().toString()));
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the account saved by the last successful login. setText fires the account
        // watcher, which updates the icon and the button state.
        String username = PreferencesUtils.getString(this, "preferences_user_name");
        if (ValidateUtils.validateString(username)) {
            accountEditor.setText(username);
        }

        // Refreshes the captcha on every resume, so returning from registration or password
        // recovery shows a new image and token.
        getCheckCode();
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // Without a network it returns at once, leaving the previous image and captchaToken in
        // place.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, "当前网络不可用，请检查网络设置！");
            return;
        }

        mHelper = new HttpHelper();
        mHelper.getCheckCode(this, new JsonHandler<LoginBean>() {


            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(LoginActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(LoginBean result, String msg) {
                Log.d(LoginActivity.class.getSimpleName(), "onRequestSuccess=result=>" + result);
                DialogHelper.stopProgressDlg();

                // The response data is a base64 image decoded into the bitmap shown. Its token is
                // saved alongside it so the two stay paired.
                Bitmap bitmap = CheckPswUtils.base64ToBitmap(result.getData());
                captchaToken = result.getCaptchaToken();
                codeIV.setImageBitmap(bitmap);

            }
            @Override
            public void onRequestFailure(String errorInfo) {
                // On failure captchaToken keeps its previous value.
                DialogHelper.stopProgressDlg();
                ToastUtils.show(LoginActivity.this, errorInfo);
            }

            @Override
            public void onRequestException(String tips, Throwable e) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(LoginActivity.this, R.string.login_exception);
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Values are read untrimmed; only the watchers trim for the enable check.
        final String account = accountEditor.getText().toString();
        final String pwd = pswEditor.getText().toString();
        // This local String holds the typed captcha and hides the ImageView field of the same name
        // within this method.
        String codeIV = codeEditor.getText().toString();


        // Checks run in order and the first one that fails shows its toast. For example, an empty
        // account reports empty and never reaches isMobile.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, "当前网络不可用，请检查网络设置！");
            return;
        } else if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, "手机号为空号，请重新输入！");
            return;
        } else if (!AppUtils.isMobile(account)) {
            ToastUtils.show(this, "手机号无效，请重新输入!");
            return;
        } else if (!ValidateUtils.validateString(account, pwd)) {
            // These branches need no return, because the else-if chain already skips the request.
            ToastUtils.show(this, R.string.warringLogin);
        } else if (!ValidateUtils.validateString(codeIV)) {
            ToastUtils.show(this, R.string.warringCode);
        } else if (isAgreeProtocol==false) {
            ToastUtils.show(this, "请同意我们的使用条款和隐私政策");
        } else {
            mHelper = new HttpHelper();
            // Sends the typed captcha with the token from the most recent successful fetch.
            mHelper.login(this, account, pwd, codeIV, captchaToken, new MutipleDataJsonHandler<String>() {
                @Override
                public void onRequestJson(String result) {
                    DialogHelper.stopProgressDlg();
                }

                @Override
                public void onRequestStart() {
                    DialogHelper.showProgressDlg(LoginActivity.this, getString(R.string.loading));
                }

                @Override
                public void onRequestSuccess(String result, String msg) {
                    Log.d(LoginActivity.class.getSimpleName(), "onRequestSuccess=result=>" + result);
                    DialogHelper.stopProgressDlg();

                    // The city code is checked before anything is stored. If it is empty the user
                    // stays here with no token set and no preferences written.
                    String siteCode = UserUtil.getUserCityCode(); // 验证用户城市CODE
                    if (TextUtils.isEmpty(siteCode)) {
                        ToastUtils.show(LoginActivity.this, "帐号信息异常，请联系运营人员");
                        return;
                    }

                    // The token is kept both in the application object and in preferences, and the
                    // account is saved under the key that onResume reads to prefill the field.
                    AppApplication.setToken(result);
                    PreferencesUtils.putString(LoginActivity.this, "preferences_token", result);
                    PreferencesUtils.putString(LoginActivity.this, "preferences_user_name", account);
                    PreferencesUtils.putString(LoginActivity.this, "preferences_user_pwd", DigestUtils.encrypt(pwd));
                    User user = new User();
                    spUtil.save("name", account);
                    // Resets the two cached list entries to empty strings for the newly logged-in
                    // account.
                    spUtil.save("listDataCommon", "");
                    spUtil.save("listData", "");
                    user.userName = account;
                    user.password = DigestUtils.encrypt(pwd);
                    // nickName is never assigned in this method, so the value stored is whatever a
                    // new User holds.
                    PreferencesUtils.putString(LoginActivity.this, "preferences_nickname", user.nickName);
                    AppApplication.setUser(user);

                    // 判断是否重复登录PUSH
                    String userId = PushManager.getInstance().getUserId(); //获取用户id
                    String registerId = PushManager.getInstance().getRegisterId();//获取注册token
                    // Push is registered again when no user id or register id exists, or when the
                    // stored user id differs from this account. The account is used both as the
                    // only tag and as the user id the listener returns.
                    if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(registerId)
                            || !TextUtils.equals(userId, account)){ // 与已登录账号不同，则重新登录
                        List<String> tag = new ArrayList<>();
                        tag.add(account);
                        PushManager.getInstance().register(tag, new PushRegisterListener() {

                            /**
                             * 获取User id
                             */
                            @Override
                            public String getUserId() {
                                return account;
                            }

                            /**
                             * 注册成功回调
                             */
                            @Override
                            public void onRegisterSuccess(String token) {

                            }

                            /**
                             * RegisterId注册失败回调
                             */
                            @Override
                            public void onRegisterFail(String msg) {
                            }
                        });
                    } else { // 已登录并保持连接，则恢复推送
                        // The same account already holds both ids, so only the push connection is
                        // restarted.
                        PushManager.getInstance().tryStartPushConnect();
                    }

                    // The login screen is finished before the main screen is opened.
                    LoginActivity.this.finish();
                    gotoActivity(MainActivity.class, true);
                }

                @Override
                public void onRequestLoginedAnotherDevice() {
                    // Covers the case where the account is logged in on another device: the dialog
                    // is closed and a toast tells the user.
                    DialogHelper.stopProgressDlg();
                    ToastUtils.show(LoginActivity.this, "用户已在另一台设备登录");
                }

                @Override
                public void onRequestTokenTimeout() {
                    // A token timeout only closes the dialog, with no message.
                    DialogHelper.stopProgressDlg();
                }

                @Override
                public void onRequestFailure(String errorInfo) {
                    DialogHelper.stopProgressDlg();
                    ToastUtils.show(LoginActivity.this, errorInfo);
                    // After a failed login a new captcha image and token are fetched, so the next
                    // attempt uses fresh ones. The exception branch below does not refresh.
                    getCheckCode();
                }

                @Override
                public void onRequestException(String tips, Throwable e) {
                    DialogHelper.stopProgressDlg();
                    ToastUtils.show(LoginActivity.this, R.string.login_exception);
                }

            });
        }
    }

    private void forgotPwd() {
        // Opens password recovery without finishing this screen.
        gotoActivity(ForgotPwdActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing and asks HttpHelper to cancel the requests made
        // with this activity, so their callbacks do not act on a destroyed screen.
        DialogHelper.stopProgressDlg();
        HttpHelper.cancleRequests(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen; it closes every activity tracked by
        // AppApplication, including this one, which was added in initializeData.
        AppApplication.finishAllActivity();
    }
}
