/*
 * Shows one balance transfer-in notice, built from the launch extras, with the amount highlighted
 * in red. The integer extra argo decides where leaving goes: the back image finishes only when it
 * is 1, while the hardware back key opens the notification list only when it is 2, so other values
 * take different routes from the two.
 */
package com.galdarix.cabinet.postman.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.utils.SPUtil;

/**
 * 余额转入通知
 */
public class InformItemActivity extends BaseActivity implements View.OnClickListener {
    private Bundle bundle;
    private SPUtil spUtil;
    private int argo;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_carrysum)
    TextView tvCarrysum;

    @Override
    protected void initializeData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_item);
        ButterKnife.bind(this);
        bundle = getIntent().getExtras();
        // Extras must be present, because a null from getExtras would fail here. A missing argo
        // reads as 0.
        argo = bundle.getInt("argo");
        initView();
        initListener();
    }

    private void initView() {
        titleText.setText("转入成功");
        bundle.getInt("id");
        String inform = bundle.getString("inform");
        spUtil = new SPUtil(this);
        // Example: inform "12.5" gives "您有12.5元余额转入!!"; indexOf finds "12.5元" at 2 and end is 7,
        // so only the amount and 元 turn red.
        String comments = "您有" + inform + "元余额转入!!";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(comments);
        int index = comments.indexOf(inform + "元");
        int end = index + (inform + "元").length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the amount take the red color
        // too.
        spannableString.setSpan(colorSpan, index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvCarrysum.setText(spannableString);
    }

    private void initListener() {
        backImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (argo == 1) {
            finish();
        } else {
            gotoActivity(InformDBActivity.class,true);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; auto-repeat events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (argo == 2) {
                gotoActivity(InformDBActivity.class,true);
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
