/*
 * onTouchEvent tracks one gesture at a time. Downward drags at the top grow the header through
 * setHeaderHeight, upward drags at the bottom add to mPullUp, and the release decides whether to
 * call onRefresh or onLoadMore. mPullRefreshing and mPullLoading stay set until the screen calls
 * stopRefresh or stopLoadMore, and while set they block a second refresh or load.
 */
package com.galdarix.cabinet.postman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;

/**
 * ListView with pull-to-refresh (pull the top of the list down past the header height) and
 * load-more (tap the footer, or pull up at the end of the list). The listener is told, and the
 * screen ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh(XListView xlistview);

        void onLoadMore(XListView xlistview);
    }

    /**
     * Finger movement is divided by this, so a 180 px drag grows the header by 100 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private View mFooterView;
    private TextView mFooterHint;
    /**
     * Header height in px past which a release starts a refresh, and the upward drag distance that
     * starts a load. It is 60 dp, for example 180 px at density 3.
     */
    private int mRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no gesture in progress; otherwise this is the raw Y of the last handled event.
     */
    private float mLastY = -1;
    /**
     * Upward distance in px dragged while the last item is visible, summed over one gesture.
     */
    private float mPullUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = inflate(context, R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        // Added as a non-selectable header with no data, then collapsed to zero height until
        // pulled.
        addHeaderView(mHeaderView, null, false);
        setHeaderHeight(0);
        mFooterView = inflate(context, R.layout.xlistview_footer, null);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
        mFooterHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // GONE frees the hint's space, but the footer view itself stays in the list.
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before collapsing, so setHeaderHeight switches the hint back
            // from the refreshing text.
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // The header is inflated without a parent, so it has no LayoutParams until this first call
        // creates AbsListView ones.
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Negative heights clamp to 0, as when a partly pulled header is pushed back past the top.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
        if (!mPullRefreshing) {
            // While refreshing, the hint keeps its refreshing text. Otherwise it shows the release
            // text once the header is taller than mRefreshHeight, and the pull text below that.
            mHeaderHint.setText(lp.height > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // Blocks a second load while one runs, and does nothing without a listener or while
        // loading is disabled.
        if (mEnablePullLoad && !mPullLoading && mListener != null) {
            mPullLoading = true;
            mFooterHint.setText("正在加载...");
            mListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when a gesture arrives without a preceding ACTION_DOWN.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative here, so subtracting it adds the upward distance.
                    mPullUp -= deltaY;
                }
                break;
            default:
                // Every other action, UP and CANCEL included, ends the gesture and is handled as a
                // release.
                mLastY = -1;
                // Example at density 2, where mRefreshHeight is 120 px: a 300 px drag gives a 166
                // px header, so the release starts a refresh and the header settles at 120 px
                // until stopRefresh. A 150 px drag gives 83 px, and the header collapses.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mRefreshHeight && mListener != null) {
                    mPullRefreshing = true;
                    mHeaderHint.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    mListener.onRefresh(this);
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                // An upward drag longer than mRefreshHeight at the end of the list counts the same
                // as a tap on the footer.
                if (mPullUp > mRefreshHeight) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // super always runs, so the list still scrolls and handles clicks during a pull.
        return super.onTouchEvent(ev);
    }
}
