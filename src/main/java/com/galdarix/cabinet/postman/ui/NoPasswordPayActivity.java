/*
 * Shows whether password-free payment is on and lets the user switch it. The screen first shows
 * the cached AppApplication.isNoPassword, then onResume asks the server. showStatus writes the
 * answer back into that shared flag, which onClick reads to choose between signNoPay and
 * unSignNoPay. Signing opens the returned URL in HWebActivity, and returning from it triggers
 * onResume, which fetches the status again.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.ToastUtils;

/**
 * 免密支付：查询开通状态，开通（打开签约页面）或关闭
 */
public class NoPasswordPayActivity extends BaseActivity implements BaseActivityInterface, View.OnClickListener {

    private ImageView backImg;
    private TextView titleText;
    private TextView tvStatus;
    private Button btSubmit;
    private HttpHelper helper = new HttpHelper();

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_no_password_pay);
        AppApplication.addActivity(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        titleText = (TextView) findViewById(R.id.title_text);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        titleText.setText("免密支付");
    }

    @Override
    public void initData() {
        backImg.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        // Shows the cached flag at once so the screen has a state before the server answers in
        // onResume.
        showStatus(AppApplication.isNoPassword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从签约页面返回时以服务端状态为准
        getStatus();
    }

    private void showStatus(boolean sign) {
        // Also updates the shared flag, so onClick and any other reader of
        // AppApplication.isNoPassword match what is on screen.
        AppApplication.isNoPassword = sign;
        tvStatus.setText(sign ? "已开通" : "未开通");
        btSubmit.setText(sign ? "关闭免密支付" : "开通免密支付");
        btSubmit.setVisibility(View.VISIBLE);
    }

    private void getStatus() {
        helper.getUserNoPayStatus(this, AppApplication.getToken(), new NoPayHandler<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean sign, String json) {
                DialogHelper.stopProgressDlg();
                // Replaces the cached state with the server's answer, then updates the label and
                // the button.
                showStatus(sign);
            }
        });
    }

    private void signNoPay() {
        helper.signNoPay(this, AppApplication.getToken(), new NoPayHandler<String>() {
            @Override
            public void onRequestSuccess(String url, String json) {
                DialogHelper.stopProgressDlg();
                // With no URL there is no page to open, so the status is fetched again instead.
                if (TextUtils.isEmpty(url)) {
                    getStatus();
                } else {
                    // 签约页面
                    Bundle bundle = new Bundle();
                    // The URL and the title go to HWebActivity under the keys banner and title;
                    // when the user comes back, onResume refreshes the status.
                    bundle.putString("banner", url);
                    bundle.putString("title", "免密支付");
                    gotoActivity(HWebActivity.class, false, bundle);
                }
            }
        });
    }

    private void unSignNoPay() {
        helper.unSignNoPay(this, AppApplication.getToken(), new NoPayHandler<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean success, String json) {
                DialogHelper.stopProgressDlg();
                if (success) {
                    ToastUtils.show(NoPasswordPayActivity.this, "已关闭免密支付");
                    // After a successful close the screen updates locally, without asking the
                    // server again.
                    showStatus(false);
                } else {
                    ToastUtils.show(NoPasswordPayActivity.this, "关闭失败，请稍后再试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.bt_submit:
                // Decides from the shared flag, which showStatus keeps in step with the label
                // shown.
                if (AppApplication.isNoPassword) {
                    unSignNoPay();
                } else {
                    signNoPay();
                }
                break;
        }
    }

    /**
     * 三个请求共用的加载框与失败处理
     */
    private abstract class NoPayHandler<T> extends JsonHandler<T> {
        @Override
        public void onRequestStart() {
            DialogHelper.showProgressDlg(NoPasswordPayActivity.this, getString(R.string.loading));
        }

        @Override
        public void onRequestFailure(String errorInfo) {
            DialogHelper.stopProgressDlg();
            // An empty error text closes the dialog with no message.
            if (!TextUtils.isEmpty(errorInfo)) {
                ToastUtils.show(NoPasswordPayActivity.this, errorInfo);
            }
        }

        @Override
        public void onRequestException(String errorInfo, Throwable e) {
            DialogHelper.stopProgressDlg();
            // Any exception shows the timeout message, whatever errorInfo holds.
            ToastUtils.show(NoPasswordPayActivity.this, R.string.request_over_time);
        }

        @Override
        public void onRequestTokenTimeout() {
            DialogHelper.stopProgressDlg();
            // An expired token and a login on another device both clear local data and sign the
            // user out.
            AppUtils.clearDataAndSignOut(NoPasswordPayActivity.this);
        }

        @Override
        public void onRequestLoginedAnotherDevice() {
            DialogHelper.stopProgressDlg();
            AppUtils.clearDataAndSignOut(NoPasswordPayActivity.this);
        }

        @Override
        public void onRequestJson(String json) {
            DialogHelper.stopProgressDlg();
        }
    }
}
