/*
 * Progress bar drawn as a single filled rectangle. setProgress clamps the value and redraws.
 */
package com.norlera.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制进度条：从左向右按 progress(0..100) 填充
 */
public class RecordProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FFB400"));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 130 draws as 100 and -5 as 0. invalidate then schedules
        // onDraw.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by 100f keeps fractions: at width 350 and progress 33, the fill ends at 115.5
        // px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
