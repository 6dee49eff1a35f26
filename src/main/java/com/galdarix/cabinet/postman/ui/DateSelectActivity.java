/*
 * Collects a start and end date for filtering post records and opens PostRecordActivity with them.
 * Both dates start as DateUtils.getDate2(). Tapping the icon or either date row opens
 * DateSelectDetailActivity with request code 100, 101 or 102, and onActivityResult writes the
 * returned range back according to that code. Submit reads the two text views as they stand, so
 * whatever they show is what is sent.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.TextUtil;

/**
 * 筛选
 */
public class DateSelectActivity extends BaseActivity implements BaseActivityInterface {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.linear_all)
    LinearLayout linear_all;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.im_selectdate)
    ImageView imSelectdate;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;


    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_date_select);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        titleText.setText("筛选");
        // Both fields start with the same value, so submitting without changes sends a one-day
        // range.
        tvStartTime.setText("" + DateUtils.getDate2());
        tvEndTime.setText("" + DateUtils.getDate2());
        tvSubmit.setClickable(true);
    }

    @Override
    public void initData() {
        // Colours the "30天内" part of the description's current text red, at scale 1.0.
        TextUtil.setTextViewFormatString(tvDescribe, tvDescribe.getText().toString(),
                "30天内", getResources().getColor(R.color.allText_red_color), 1.0F);
    }

    @OnClick({R.id.back_img, R.id.im_selectdate,R.id.linear_start_time, R.id.linear_end_time, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.im_selectdate:
                startActivityForResult(new Intent(DateSelectActivity.this, DateSelectDetailActivity.class), 100);

                break;
            case R.id.linear_start_time:
                startActivityForResult(new Intent(DateSelectActivity.this, DateSelectDetailActivity.class), 101);
                break;

            case R.id.linear_end_time:
                startActivityForResult(new Intent(DateSelectActivity.this, DateSelectDetailActivity.class), 102);
                break;
            case R.id.tv_submit:
                Intent intentSubmit = new Intent(DateSelectActivity.this, PostRecordActivity.class);
                intentSubmit.putExtra("startTime",tvStartTime.getText().toString());
                intentSubmit.putExtra("endTime",tvEndTime.getText().toString());
                // accessType 1 is sent to PostRecordActivity along with the two dates as plain
                // strings.
                intentSubmit.putExtra("accessType",1);
                startActivity(intentSubmit);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a resultCode other than RESULT_OK and changes nothing; data
        // is read only after that check.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 100 replaces both dates with whatever the picker returned.
            case 100:
                if (resultCode == RESULT_OK) {
                    String startTime = data.getExtras().getString("startTime");
                    String endTime = data.getExtras().getString("endTime");

                    tvStartTime.setText(startTime);
                    tvEndTime.setText(endTime);

                }
                break;

            case 101:
                if (resultCode == RESULT_OK) {
                  String  saveTime = data.getExtras().getString("startTime");
                  String  endTime = data.getExtras().getString("endTime");
                    // For code 101 a single-day pick returns equal start and end, and only the
                    // start is replaced. For example, picking 2019-3-4 alone leaves the end text
                    // unchanged, while a range replaces both.
                    if (TextUtils.equals(saveTime, endTime)){
                        tvStartTime.setText(saveTime);
                    } else {
                        tvStartTime.setText(data.getExtras().getString("startTime"));
                        tvEndTime.setText(data.getExtras().getString("endTime"));
                    }
                }
                break;

            case 102:
                if (resultCode == RESULT_OK) {
                    String startTime = data.getExtras().getString("startTime");
                    String endTime = data.getExtras().getString("endTime");
                    // Code 102 mirrors 101: a single day sets only the end, and a range sets both.
                    if (TextUtils.equals(startTime, endTime)){
                        tvEndTime.setText(endTime);
                    } else {
                        tvStartTime.setText(data.getExtras().getString("startTime"));
                        tvEndTime.setText(data.getExtras().getString("endTime"));
                    }

                }
                break;

        }
    }
}
