/*
 * Lets the user pick a day or a range on AirCalendarView and returns it to the caller as startTime
 * and endTime strings. The calendar listener keeps the latest selection in mStartDay and mEndDay.
 * The confirm button fills in missing dates from today or from the start date, sets the result and
 * closes.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.view.AirCalendarView;

import java.util.Calendar;

/**
 * 日期选择
 */
public class DateSelectDetailActivity extends BaseActivity implements BaseActivityInterface{
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.calendarView)
    AirCalendarView calendarView;

    /**
     * Captured once in initData, so it holds the date when the screen opened, not when confirm is
     * pressed.
     */
    private String today;

    /**
     * 选择的开始和结束日期
     */
    private String mStartDay;
    private String mEndDay;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_date_select_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        titleText.setText("日期选择");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("确定");

    }

    @Override
    public void initData() {
        today = DateUtils.getDate2();
        //注册选择日期回调
        calendarView.setOnSelectedDayListener(new AirCalendarView.OnSelectedDayListener() {
            @Override
            public void onDaySelected(Calendar startDay, Calendar endDay) {
                // Each callback overwrites both fields. A null day becomes an empty string through
                // getDateStr, which the confirm handler treats as not chosen.
                mStartDay = getDateStr(startDay);
                mEndDay = getDateStr(endDay);

            }
        });
    }

    @OnClick({R.id.back_img, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_right:
                // The Intent only carries the extras back through setResult; its target class
                // plays no part in delivering the result.
                Intent intent = new Intent(DateSelectDetailActivity.this,DateSelectActivity.class);
                if (TextUtils.isEmpty(mStartDay)){ //如果没有选择开始日期，则显示当天
                    mStartDay = today;
                    mEndDay = mStartDay;
                }
                if (TextUtils.isEmpty(mEndDay)){ //如果没有选择结束日期，则显示开始日期
                    mEndDay = mStartDay;
                }
                // After the two fallbacks both values are non-empty: no selection gives today for
                // both, and a start alone gives that day for both.
                intent.putExtra("startTime",mStartDay);
                intent.putExtra("endTime",mEndDay);
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }

    /**
     * 时间格式转换：Calendar 转 String 格式为2019-3-4
     * @param calendar
     * @return
     */
    private String getDateStr(Calendar calendar){
        if (calendar==null) return "";
        // Calendar.MONTH counts from zero, hence the +1, and the parts are not zero-padded: March
        // 4, 2019 becomes "2019-3-4".
        return calendar.get(Calendar.YEAR)
                +"-"+(calendar.get(Calendar.MONTH)+1)
                +"-"+calendar.get(Calendar.DAY_OF_MONTH);
    }

}
