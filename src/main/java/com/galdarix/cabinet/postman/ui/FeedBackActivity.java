/*
 * Lets the user type feedback of 5 to 200 characters and send it to the server. A TextWatcher on
 * the editor keeps a live count, caps the text at 200 characters by reverting to the last accepted
 * text, and enables the submit button only from 5 characters on. The button's click handler checks
 * the text again and calls submit. submit posts the text through HttpHelper.feedback and answers
 * each JsonHandler callback with a progress dialog, a toast, closing the screen or signing out.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

import java.io.UnsupportedEncodingException;

/**
 * 功能描述 :意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private Button login_ok;
    private TitleBar titleBar;
    private EditText feedbackEditor;
    private TextView text_nub;
    /**
     * Last text accepted by the watcher, used to restore the editor when input goes past 200
     * characters; it starts empty.
     */
    private String before_text = "";

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_feedback);
        AppApplication.addActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups rely on activity_feedback already being the content view, which is set in
        // initializeData.
        login_ok = (Button) findViewById(R.id.login_ok);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.getTitleView().setTextSize(18);
        feedbackEditor = (EditText) findViewById(R.id.feedback_editor);
        text_nub = (TextView) findViewById(R.id.text_nub);

        // The button starts grey and unclickable because the editor starts empty.
        login_ok.setClickable(false);
        login_ok.setBackgroundResource(R.drawable.bg_gray_shape_nocommit);
        feedbackEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text_nub.setText("0/200");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = feedbackEditor.getText().toString();
                int ll = text.length();
                // Going over 200, for example by pasting to reach 210 characters, puts back
                // before_text and moves the cursor to its end. That setText fires this watcher
                // again with the shorter text, and the second call updates the counter and the
                // button.
                if (ll > 200) {
                    feedbackEditor.setText(before_text);
                    ToastUtil.showToast(FeedBackActivity.this, "您输入字数大于最大输入");
                    feedbackEditor.setSelection(before_text.length());
                } else {
                    // Fewer than 5 characters, such as 4, keeps the button grey and unclickable; 5
                    // to 200 makes it clickable with the selector background.
                    if (ll < 5) {
                        login_ok.setClickable(false);
                        login_ok.setBackgroundResource(R.drawable.bg_gray_shape_nocommit);
                    } else {
                        login_ok.setClickable(true);
                        login_ok.setBackgroundResource(R.drawable.selector_red_corners_button);
                    }
                    before_text = text;
                    text_nub.setText(ll + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fb = feedbackEditor.getText().toString();
                if (!ValidateUtils.validateString(fb)) {
                    ToastUtils.show(FeedBackActivity.this, R.string.errorFeedbackNotNull);
                    return;
                }
                // The minimum length is checked again here, with its own message, independently of
                // the button state set by the watcher.
                if (fb.length() < 5) {
                    ToastUtils.show(FeedBackActivity.this, R.string.errorFeedbackLittle);
                    return;
                }
                String s = null;
                try {
                    // The text is encoded with the platform default charset and decoded as UTF-8;
                    // with Android's UTF-8 default the string comes back unchanged.
                    s = new String(fb.getBytes(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                submit(s);
            }
        });
        titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }



    /**
     * Only a successful request closes the screen. Failure and exception callbacks keep it open
     * with the entered text and show a toast, and both session-loss callbacks clear stored data
     * and sign out.
     */
    private void submit(String info) {
        new HttpHelper().feedback(this, info, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(FeedBackActivity.this, getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(String data, String message) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(FeedBackActivity.this, R.string.feedbackSuccess);
                finish();
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(FeedBackActivity.this, errorInfo);
            }

            @Override
            public void onRequestException(String message, Throwable e) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(FeedBackActivity.this, getString(R.string.error_get_data));
            }

            @Override
            public void onRequestTokenTimeout() {
                AppUtils.clearDataAndSignOut(FeedBackActivity.this);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(FeedBackActivity.this);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any progress dialog still showing if the activity is destroyed while a request is
        // in flight.
        DialogHelper.stopProgressDlg();
    }
}
