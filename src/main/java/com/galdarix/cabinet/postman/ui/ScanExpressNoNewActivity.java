/*
 * Shows a barcode scanner that accepts only all-digit codes and returns the first accepted one as
 * an activity result under EXTRA_EXPRESS_NO, then closes. The camera, decoding loop, timer and
 * beep come from ScanLoginActivity; this class overrides handleDecode to check each result and
 * either resume decoding or finish. The title bar's right button instead reloads the saved scan
 * list from shared preferences and, if it has any entry, opens PostSendOrderActivity with the
 * first entry's DakBean and this screen's title.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.Result;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.entity.MailNew;
import com.galdarix.cabinet.postman.utils.StringUtils;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ScanExpressNoNewActivity extends ScanLoginActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Result-intent key under which the accepted digit string is returned.
     */
    public static final String EXTRA_EXPRESS_NO = "EXTRA_EXPRESS_NO";
    // 所有已扫描运单
    private List<MailNew> mMailNewList;
    // 标题
    private String mTitle;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        findViewById(R.id.capture_edit).setOnClickListener(this);
        // 标题
        mTitle = getIntent().getExtras().getString("Title");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.getTitleView().setText(mTitle);
        titleBar.getTitleView().setTextSize(18);
        titleBar.getRightButton().setText("已扫运单");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.text_black1_color));
        titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The list is reloaded from storage on every tap, so entries saved since the
                // screen opened are counted.
                fillList();
                if (mMailNewList.size() == 0) {
                    ToastUtils.showLong("没有已扫描运单");
                } else {
                    // Only the first saved entry's DakBean is sent on; with three saved entries
                    // the other two are not passed.
                    DakBean dakBean = mMailNewList.get(0).dakBean;
                    Intent intent = new Intent(ScanExpressNoNewActivity.this, PostSendOrderActivity.class);
                    intent.putExtra("DakBeanJson", JSON.toJSONString(dakBean));
                    intent.putExtra("Title",mTitle);
                    startActivity(intent);
                    // Finishing removes the scanner from the back stack, so going back from the
                    // order screen does not return here.
                    finish();
                }
            }
        });
    }

    // 从本地存储读取已扫描的运单列表
    private void fillList(){
        // Starts from a new empty list on each call, so repeated loads never duplicate entries; a
        // missing or empty "mailNewList" value leaves it empty.
        mMailNewList = new ArrayList<>();
        String mMailNewJson = SPUtils.getInstance().getString("mailNewList");
        if(StringUtils.isEmpty(mMailNewJson)){
        }else {
            // The stored value must be a JSON array of MailNew objects for fastjson to parse it.
            mMailNewList.addAll(JSON.parseArray(mMailNewJson, MailNew.class));
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // The inherited timer and beeper are notified before any check, so a rejected code still
        // beeps.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();

        String resultString = rawResult.getText();
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else{
            // "12345" passes and "SF123" fails; the empty string is handled above because
            // isNumeric would return true for it.
            if (!isNumeric(resultString)) {
                ToastUtil.showToast(ScanExpressNoNewActivity.this, "您扫描的条形码有误");
                // 预览
                if (handler != null) {
                    // Resumes preview and decoding so the user can scan again; skipped while the
                    // handler is null.
                    handler.restartPreviewAndDecode();
                }
            } else {
                // 运单号合法，返回扫描结果
                Intent intent = new Intent();
                // RESULT_OK plus the digit string hands the number back to the activity that
                // started this one for a result.
                intent.putExtra(EXTRA_EXPRESS_NO, resultString);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_edit:
                // Closes without calling setResult, so the caller receives RESULT_CANCELED and no
                // number.
                finish();
                break;
        }
    }

    /**
     * True only when every char passes Character.isDigit, which also accepts non-ASCII Unicode
     * digits; an empty string has no chars and so returns true.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
