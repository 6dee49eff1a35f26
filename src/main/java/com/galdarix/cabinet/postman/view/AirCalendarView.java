/*
 * Turns CalendarView's single-date change callback into a start and end range held in two fields,
 * and reports both to one listener after every tap.
 */
package com.galdarix.cabinet.postman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * Calendar for picking a range of days: the first tap picks the start day (end null), the next
 * tap on the same or a later day the end day. A tap after that, or on an earlier day, starts a
 * new range.
 */
public class AirCalendarView extends CalendarView {

    public interface OnSelectedDayListener {
        void onDaySelected(Calendar startDay, Calendar endDay);
    }

    private OnSelectedDayListener mListener;
    private Calendar mStartDay;
    private Calendar mEndDay;

    public AirCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                // clear zeroes every time field, so before compares whole days only; a tap on the
                // start day is therefore not before it and becomes the end day.
                day.clear();
                day.set(year, month, dayOfMonth);
                // For example, taps on the 5th, 8th and 10th give (5, null), (5, 8), (10, null),
                // and tapping the 3rd after (10, null) gives (3, null). The month arrives
                // zero-based, as Calendar.set expects.
                if (mStartDay == null || mEndDay != null || day.before(mStartDay)) {
                    mStartDay = day;
                    mEndDay = null;
                } else {
                    mEndDay = day;
                }
                if (mListener != null) {
                    // The listener receives the stored Calendar objects themselves, so changing
                    // them changes this view's selection state.
                    mListener.onDaySelected(mStartDay, mEndDay);
                }
            }
        });
    }

    public void setOnSelectedDayListener(OnSelectedDayListener listener) {
        mListener = listener;
    }
}
