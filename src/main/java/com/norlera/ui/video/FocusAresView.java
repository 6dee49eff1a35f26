/*
 * Draws a square focus rectangle where the user first touches and reports it through RectCallback.
 * Touches go to a GestureDetector, and only onDown acts. It takes raw screen coordinates and
 * clamps them so the square stays inside the screen metrics. The isShow flag gates input: while it
 * is true, touches are ignored, and reset clears both the flag and the rectangle.
 */
package com.norlera.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norlera.utils.AntzbUtil;

public class FocusAresView extends View implements GestureDetector.OnGestureListener {

    public interface RectCallback {
        void createRectListener(Rect rect);
    }

    /**
     * Half the side of the focus square in pixels, giving a 200 by 200 square.
     */
    public static final int RADIU = 100;

    private Paint mPaint;
    private Context mContext;
    private GestureDetector mGestureDetector;
    private Rect mFoucsRect;
    private RectCallback mRectCallback;
    /**
     * While true, onDown ignores touches; onDraw sets it after drawing, so only one rectangle is
     * taken per reset.
     */
    private boolean isShow=false;

    public FocusAresView(Context context) {
        this(context, null);
    }

    public FocusAresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusAresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#FFF4B804"));
        mPaint.setStrokeWidth(3);

        mGestureDetector = new GestureDetector(mContext, this);

    }

    public Rect getFoucsRect() {
        return mFoucsRect;
    }

    public void setRectCallback(RectCallback rectCallback) {
        this.mRectCallback = rectCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // onDown returns false, so the down event is not consumed and the rest of the gesture is
        // left to the views beneath.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is drawn only on the first pass after a tap, and that pass then locks
        // further taps.
        if (!isShow&&mFoucsRect != null) {
            canvas.drawRect(mFoucsRect, mPaint);
            isShow = true;
        }
    }
    public void reset(){
        isShow=false;
        mFoucsRect=null;
        invalidate();
    }

    /**
     * Clamping example on a 1080 px wide screen: x = 1050 gives 1150 > 1080, so x becomes 978 and
     * the square spans 878 to 1078; x = 40 becomes 102, spanning 2 to 202.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if(!isShow) {
                int x = (int) e.getRawX();
                int y = (int) e.getRawY();
                DisplayMetrics displayMetrix = AntzbUtil.getScreenMetrix(mContext.getApplicationContext());

                int widthPiexls = displayMetrix.widthPixels;
                int heightPiexls = displayMetrix.heightPixels;
                if (x + RADIU > widthPiexls) {
                    x = widthPiexls - RADIU - 2;
                } else if (x < RADIU) {
                    x = RADIU + 2;
                }

                if (y + RADIU > heightPiexls) {
                    y = heightPiexls - RADIU - 2;
                } else if (y < RADIU) {
                    y = RADIU + 2;
                }
                mFoucsRect = new Rect(x - RADIU, y - RADIU, x + RADIU, y + RADIU);
                invalidate();

                if (mRectCallback != null) {
                    mRectCallback.createRectListener(mFoucsRect);
                }
            }
        }
        return false;
    }
    /**
     * Setting true blocks taps without clearing the current rectangle; only reset clears it.
     */
    public void setShow(boolean show){
        isShow=show;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
