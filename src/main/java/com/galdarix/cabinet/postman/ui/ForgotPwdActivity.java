/*
 * Lets a user reset a forgotten password with a phone number, an image captcha and an SMS code.
 * Each resume fetches a captcha image and keeps its token; getCode checks the phone and typed
 * captcha, signs the phone with SHA and asks the server to send an SMS code, while a
 * CountDownTimer keeps the send button locked for sixty seconds. getPwd checks the whole form and
 * hands phone, new password and SMS code to updatePwd, which returns to the login screen on
 * success. A failed SMS request or a failed reset fetches a fresh captcha image.
 */
package com.galdarix.cabinet.postman.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.model.LoginBean;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.CheckPswUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.SHAUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

/**
 * 忘记密码页面
 * 1. 忘记密码
 * 2. 重置密码
 * <p/>
 */
public class ForgotPwdActivity extends BaseActivity {

    /**
     * Left button closes this screen; the right button does nothing.
     */
    private TitleBar mTitleBar;

    private EditText accountEditor; //手机账号
    private EditText verifyCodeEditor; //验证码
    private EditText passwordEditor; //密码
    private EditText confirmPasswordEditor; //确认密码
    private TextView notice; //注意短信已经发送到手机，请您注意查收
    private Button getVerifyCode; //获取验证码
    private Button next; //重置
    private ImageView mImageViewCaptcha;//验证码
    private EditText mEditTextCaptcha;//验证码

    /**
     * Made anew in getVerifyCode's onRequestStart for each SMS request, so it is null until the
     * first request and again after onDestroy.
     */
    private CustomCount mCounter;
    /**
     * Built in initializeData and shared by the captcha, SMS and reset requests; onDestroy drops
     * it.
     */
    private HttpHelper mHelper;

    /**
     * Token from the latest captcha response; getCode refuses to ask for an SMS while it is empty
     * and sends it along with the typed captcha.
     */
    private String mCaptchaToken;//图形验证码token

    /**
     * Sets the layout, registers this screen with the application and creates the HTTP helper;
     * onCreate looks views up in this layout, so it has to be in place before those lookups.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_forgot_pwd);
        AppApplication.addActivity(this);
        mHelper = new HttpHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountEditor = (EditText) findViewById(R.id.account_editor);
        mEditTextCaptcha = (EditText) findViewById(R.id.captcha_editor);
        mImageViewCaptcha = (ImageView) findViewById(R.id.im_captcha);
        verifyCodeEditor = (EditText) findViewById(R.id.verify_code_editor);
        getVerifyCode = (Button) findViewById(R.id.get_verify_code);
        passwordEditor = (EditText) findViewById(R.id.password_editor);
        confirmPasswordEditor = (EditText) findViewById(R.id.confirm_password_editor);
        notice = (TextView) findViewById(R.id.notice);
        next = (Button) findViewById(R.id.next);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // 修改标题的字体大小
        mTitleBar.getTitleView().setTextSize(18);
        mTitleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Reset button runs the form checks, and the send-code button runs the SMS request checks.
        next.setOnClickListener(v -> getPwd());

        getVerifyCode.setOnClickListener(v -> getCode());
        // Tapping the image loads a new captcha and replaces the token.
        mImageViewCaptcha.setOnClickListener(view -> requestCaptcha());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen always shows a new image and token.
        requestCaptcha();
    }

    /**
     * Shows a progress dialog, then on success decodes the base64 image text into a bitmap and
     * stores the new token; on failure or exception the old token stays in place and only a toast
     * is shown.
     */
    private void requestCaptcha() {
        mHelper.getCheckCode(this, new JsonHandler<LoginBean>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(ForgotPwdActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(LoginBean result, String requestId) {
                Log.d(LoginActivity.class.getSimpleName(), "onRequestSuccess=result=>" + result);
                DialogHelper.stopProgressDlg();
                Bitmap bitmap = CheckPswUtils.base64ToBitmap(result.getData());
                mCaptchaToken = result.getCaptchaToken();
                mImageViewCaptcha.setImageBitmap(bitmap);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(ForgotPwdActivity.this, errorInfo);
            }

            @Override
            public void onRequestException(String requestId, Throwable e) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(ForgotPwdActivity.this, R.string.login_exception);
            }

            // Session callbacks are ignored for the captcha request.
            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestJson(String jsonStr) {

            }
        });
    }

    /**
     * Checks run in a fixed order and the first one that fails shows its message and returns, so
     * the user sees one problem at a time.
     */
    void getPwd() {
        String code = verifyCodeEditor.getText().toString();
        String phone = accountEditor.getText().toString();
        String pwd = passwordEditor.getText().toString();
        String confirmPwd = confirmPasswordEditor.getText().toString();


        if (!ValidateUtils.isMobile(phone)) {
            ToastUtils.show(this, R.string.warringPhoneFormat);
            return;
        }

        if (!ValidateUtils.validateString(mEditTextCaptcha.getText().toString())) {
            ToastUtils.show(this, R.string.warning_input_img_captcha);
            return;
        }

        if (!ValidateUtils.validateString(code)) {
            ToastUtils.show(this, R.string.errorCodeNotNull);
            return;
        }

        if (!ValidateUtils.validateString(pwd)) {
            ToastUtils.show(this, R.string.errorPwdNotNull);
            return;
        }

        if (!ValidateUtils.validateString(confirmPwd)) {
            ToastUtils.show(this, R.string.errorPwd2NotNull);
            return;
        }

        // Strength is checked before length, so a password that fails both only gets the strength
        // message.
        boolean pas = CheckPswUtils.checkPas(pwd);

        if (!pas) {
            ToastUtils.show(this, "密码过于简单，请重新设置！");
            return;
        }

        // Both entries must be 6 to 18 characters inclusive; for example 5 or 19 characters show
        // the length message, while 6 or 18 pass through the empty branch.
        if (pwd.length() >= 6 && pwd.length() <= 18 && confirmPwd.length() >= 6 && confirmPwd.length() <= 18) {
        } else {
            ToastUtils.show(ForgotPwdActivity.this, R.string.errorPwdLength);
            return;
        }

        // Equality is compared only after both entries passed the length rule.
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.show(this, R.string.errorPwdNotEq);
            return;
        }

        updatePwd(phone, pwd, code);
    }

    /**
     * 修改密码
     *
     * @param phone
     * @param pwd
     * @param code
     */
    private void updatePwd(String phone, String pwd, String code) {
        // Sends the reset; success goes back to the login screen, while a server failure also
        // loads a new captcha so the next attempt has a fresh image.
        mHelper.getPwd(this, phone, pwd, code, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(ForgotPwdActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(String result, String requestId) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(ForgotPwdActivity.this, "修改密码成功");
                gotoActivity(LoginActivity.class, true);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                requestCaptcha();
                ToastUtils.show(ForgotPwdActivity.this, errorInfo);
            }

            @Override
            public void onRequestException(String requestId, Throwable e) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(ForgotPwdActivity.this, getString(R.string.error_get_data));
            }

            // A session ended elsewhere or a timed-out token clears stored data and signs out.
            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(ForgotPwdActivity.this);
            }

            @Override
            public void onRequestTokenTimeout() {
                AppUtils.clearDataAndSignOut(ForgotPwdActivity.this);
            }

            @Override
            public void onRequestJson(String jsonStr) {

            }
        });
    }

    /**
     * Checks in order that the phone is filled in, that it is a mobile number, that a captcha
     * token has loaded and that the captcha was typed, stopping at the first failure.
     */
    private void getCode() {
        String phone = accountEditor.getText().toString();
        if (!ValidateUtils.validateString(phone)) {
            ToastUtils.show(this, R.string.warringPhoneNotNull);
            return;
        }
        if (!ValidateUtils.isMobile(phone)) {
            ToastUtils.show(this, R.string.warringPhoneFormat);
            return;
        }

        // An empty token means the captcha request has not succeeded yet.
        if (!ValidateUtils.validateString(mCaptchaToken)) {
            ToastUtils.show(this, R.string.warning_captcha_image_load_failed);
            return;
        }

        String captcha = mEditTextCaptcha.getText().toString();
        if (!ValidateUtils.validateString(captcha)) {
            ToastUtils.show(this, R.string.warning_input_img_captcha);
            return;
        }

        // If hashing throws, sign stays null and the request is still sent with a null sign.
        String sign = null;
        try {
            // 手机号加签名盐后做SHA
            sign = SHAUtil.shaEncode(phone + "SIGN_SALT_PLACEHOLDER") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        getVerifyCode(phone, sign, captcha, mCaptchaToken);
    }

    private void getVerifyCode(final String phone, String sign, String captcha, String captchaToken) {
        mHelper.getCode(this, phone, sign, captcha, captchaToken, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
                // Building the counter disables the send button at once, so it cannot be tapped
                // again while the request is in flight; the countdown itself starts only on
                // success.
                mCounter = new CustomCount(60000, getVerifyCode);
            }

            @Override
            public void onRequestSuccess(String result, String requestId) {
                // Ticks every second, showing the remaining seconds on the button until onFinish
                // re-enables it.
                mCounter.start();
                // 提示短信已经发送到XXXXXXXXX手机, 请注意查收
                String noticeTxt = getResources().getString(R.string.receive_sms_verify, phone);
                notice.setVisibility(View.VISIBLE);
                notice.setText(noticeTxt);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // Calling onFinish directly re-enables the button and restores its label, since no
                // countdown was started for a failed request.
                mCounter.onFinish();
                requestCaptcha();
                // Shows the server's message when there is one, otherwise a generic send-failed
                // message.
                if (ValidateUtils.validateString(errorInfo)) {
                    ToastUtils.show(ForgotPwdActivity.this, errorInfo);
                } else {
                    ToastUtils.show(ForgotPwdActivity.this, R.string.sms_verify_code_send_failed);
                }
            }

            @Override
            public void onRequestException(String requestId, Throwable e) {
                // An exception restores the button but, unlike a failure, keeps the current
                // captcha.
                mCounter.onFinish();
                ToastUtils.show(ForgotPwdActivity.this, R.string.error_get_data);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(ForgotPwdActivity.this);
            }

            @Override
            public void onRequestTokenTimeout() {
                AppUtils.clearDataAndSignOut(ForgotPwdActivity.this);
            }

            @Override
            public void onRequestJson(String jsonStr) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCounter = null;
        mHelper = null;
    }

    /**
     * Disables the given button when built, ticks every 1000 ms and puts the send-code label back
     * when finished.
     */
    private class CustomCount extends CountDownTimer {
        private Button mButton;

        public CustomCount(long millisInFuture, Button button) {
            super(millisInFuture, 1000);
            mButton = button;
            mButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mButton.setEnabled(true);
            mButton.setText(R.string.get_verify_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example 59400 ms left shows 59.
            mButton.setText(String.format(getString(R.string.afterSecondsResend), millisUntilFinished / 1000));
        }
    }
}
