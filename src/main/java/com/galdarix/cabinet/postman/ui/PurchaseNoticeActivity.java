/*
 * Shows a static purchase-notice page titled "购买须知". Tapping the phone view opens the dialer and
 * the back image closes the screen; no data is loaded, so initData is empty.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;

public class PurchaseNoticeActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(R.layout.activity_purchase_notice);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        titleText.setText("购买须知");
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.tv_phone, R.id.back_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                // ACTION_DIAL only fills in the dialer, and the user must start the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "5550100"));
                startActivity(intent);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }
}
