/*
 * Displays the outcome of a completed balance carry-over from the extras BalanceCarryActivity
 * passes: amount, recipient phone, remaining balance and time. The back icon is hidden, and the
 * "完成" text finishes the screen and posts EventUtil("2") on the default EventBus so that
 * subscribers can react.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.TextUtil;

import de.greenrobot.event.EventBus;

public class BalanceCarryResultActivity extends BaseActivity implements BaseActivityInterface {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_carrysum)
    TextView tvCarrysum;
    @BindView(R.id.tv_carryaccount)
    TextView tvCarryaccount;
    @BindView(R.id.tv_accountbalance)
    TextView tvAccountbalance;
    @BindView(R.id.tv_carrytime)
    TextView tvCarrytime;
    private Bundle bundle;
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_balance_carry_result);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Hides the back icon so the "完成" text is the on-screen way to leave.
        backImg.setVisibility(View.GONE);
        titleText.setText("余额结转");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");
    }

    @Override
    public void initData() {
        bundle = getIntent().getExtras();
        // carryamount already ends in "元" from the sender; the label and the amount substring are
        // then passed with a green color to TextUtil.setTextViewFormatString.
        tvCarrysum.setText("结转金额："+bundle.getString("carryamount"));
        TextUtil.setTextViewFormatString(tvCarrysum,tvCarrysum.getText().toString(),bundle.getString("carryamount"),getResources().getColor(R.color.color_green_tv),1.0f);

        tvCarryaccount.setText(bundle.getString("carryphone"));
        // balanceAmt must be numeric since it goes through Double.valueOf, then MathExtend.round
        // with 2, and "元" is appended.
        tvAccountbalance.setText(MathExtend.round(Double.valueOf(bundle.getString("balanceAmt")),2)+"元");
        tvCarrytime.setText(bundle.getString("creteTime"));
    }

    @OnClick(R.id.tv_right)
    public void onClick() {
        finish();
        // The event is posted after finish(), but finish() only schedules closing, so the post
        // still runs.
        EventBus.getDefault().post(new EventUtil("2"));
    }


}
