/*
 * A countdown that writes the remaining time as two-digit hours, minutes and seconds into three
 * TextViews on every tick. When it ends it shows zeros and posts an EventUtil to the default
 * EventBus, so subscribers elsewhere can react. The two constructors differ only in argument
 * order, and the caller starts it with start.
 */
package com.galdarix.cabinet.postman.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.galdarix.cabinet.postman.event.EventUtil;

import de.greenrobot.event.EventBus;

public class TimeCount extends CountDownTimer {

    private final TextView tv_hour;
    private final TextView tv_min;
    private final TextView tv_sec;

    public TimeCount(TextView tv_hour, TextView tv_min, TextView tv_sec, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tv_hour = tv_hour;
        this.tv_min = tv_min;
        this.tv_sec = tv_sec;
    }

    public TimeCount(long millisInFuture, long countDownInterval, TextView tv_hour, TextView tv_min, TextView tv_sec) {
        this(tv_hour, tv_min, tv_sec, millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        // For example, 3725500 ms left gives 3725 s, shown as 01, 02, 05. Integer division drops
        // the leftover milliseconds, and hours above 99 print with more than two digits.
        show(seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    @Override
    public void onFinish() {
        show(0, 0, 0);
        // Posted only after the views read 00 00 00, so subscribers see the display already reset.
        EventBus.getDefault().post(new EventUtil("倒计时结束"));
    }

    private void show(long hour, long min, long sec) {
        tv_hour.setText(String.format("%02d", hour));
        tv_min.setText(String.format("%02d", min));
        tv_sec.setText(String.format("%02d", sec));
    }

    public TextView getTv_min() {
        return tv_min;
    }

    public TextView getTv_sec() {
        return tv_sec;
    }
}
