// Stand-in for CustomBanner's com.donkingliang.banner.CustomBanner (working replacement): a
// FrameLayout holding a ViewPager whose pages the ViewCreator makes and fills from the data list,
// with an indicator row (dots from the indicator drawables, or "n/total" for NUMBER) and turning:
// startTurning(ms) moves to the next page every ms (wrapping round), stopTurning stops it.
package com.donkingliang.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomBanner<T> extends FrameLayout {

    public enum IndicatorStyle {
        NONE, ORDINARY, NUMBER
    }

    public enum IndicatorGravity {
        LEFT, RIGHT, CENTER
    }

    public interface ViewCreator<T> {
        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T t);
    }

    public interface OnPageClickListener<T> {
        void onPageClick(int position, T t);
    }

    private final ViewPager mPager;
    private final LinearLayout mIndicatorLayout;
    private final TextView mNumberIndicator;
    private List<T> mDatas = new ArrayList<>();
    private OnPageClickListener<T> mOnPageClickListener;
    private Drawable mIndicatorSelect;
    private Drawable mIndicatorUnselect;
    private IndicatorStyle mIndicatorStyle = IndicatorStyle.ORDINARY;
    private int mIndicatorInterval = 5;
    private long mIntervalTime;
    private boolean isTurning;

    private final Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            if (isTurning && mDatas.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mDatas.size(), true);
                postDelayed(this, mIntervalTime);
            }
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set only reaches FrameLayout; unlike the library, no banner settings are read
     * from XML, so style, indicator drawables and spacing must be set in code.
     */
    public CustomBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        addView(mIndicatorLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mNumberIndicator = new TextView(context);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public CustomBanner<T> setPages(final ViewCreator<T> creator, List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        // One page per item with no wrap-around pages, so a swipe stops at the first and last
        // item, where the library's banner loops without end; automatic turning jumps from the
        // last page back to the first.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = creator.createView(getContext(), position);
                creator.updateUI(getContext(), view, position, mDatas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPageClickListener != null) {
                            mOnPageClickListener.onPageClick(position, mDatas.get(position));
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        rebuildIndicator();
        return this;
    }

    public CustomBanner<T> setOnPageClickListener(OnPageClickListener<T> listener) {
        mOnPageClickListener = listener;
        return this;
    }

    public CustomBanner<T> startTurning(long intervalTime) {
        stopTurning();
        mIntervalTime = intervalTime;
        isTurning = true;
        postDelayed(mTurning, intervalTime);
        return this;
    }

    public CustomBanner<T> stopTurning() {
        isTurning = false;
        removeCallbacks(mTurning);
        return this;
    }

    public CustomBanner<T> setScrollDuration(final int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller.set(mPager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own scroll speed
        }
        return this;
    }

    public CustomBanner<T> setIndicatorRes(int selectRes, int unSelectRes) {
        return setIndicator(getContext().getDrawable(selectRes), getContext().getDrawable(unSelectRes));
    }

    public CustomBanner<T> setIndicator(Drawable select, Drawable unSelect) {
        mIndicatorSelect = select;
        mIndicatorUnselect = unSelect;
        rebuildIndicator();
        return this;
    }

    public CustomBanner<T> setIndicatorStyle(IndicatorStyle style) {
        mIndicatorStyle = style;
        rebuildIndicator();
        return this;
    }

    public CustomBanner<T> setIndicatorInterval(int interval) {
        mIndicatorInterval = interval;
        rebuildIndicator();
        return this;
    }

    public CustomBanner<T> setIndicatorGravity(IndicatorGravity gravity) {
        int horizontal = gravity == IndicatorGravity.LEFT ? Gravity.LEFT
                : gravity == IndicatorGravity.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) mIndicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        mIndicatorLayout.requestLayout();
        return this;
    }

    private void rebuildIndicator() {
        mIndicatorLayout.removeAllViews();
        if (mIndicatorStyle == IndicatorStyle.NUMBER) {
            mIndicatorLayout.addView(mNumberIndicator);
        } else if (mIndicatorStyle == IndicatorStyle.ORDINARY) {
            for (int i = 0; i < mDatas.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = i == 0 ? 0 : mIndicatorInterval;
                mIndicatorLayout.addView(dot, params);
            }
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int current = mPager.getCurrentItem();
        mNumberIndicator.setText(mDatas.isEmpty() ? "" : (current + 1) + "/" + mDatas.size());
        if (mIndicatorStyle != IndicatorStyle.ORDINARY) {
            return;
        }
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) mIndicatorLayout.getChildAt(i);
            Drawable drawable = i == current ? mIndicatorSelect : mIndicatorUnselect;
            dot.setImageDrawable(drawable == null ? null : drawable.getConstantState().newDrawable());
        }
    }
}
