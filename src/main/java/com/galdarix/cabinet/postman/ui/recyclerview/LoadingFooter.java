/*
 * Holds one of four states and shows it with a progress bar and a text line. setState is the only
 * place those views change: the bar is visible only while Loading, and the text is visible in
 * every state but Normal. The constructor inflates the layout, gives the footer full width as a
 * RecyclerView row, then applies Normal.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;

/**
 * Footer row of a paged list: empty (Normal), a spinner (Loading), the end note (TheEnd), or a
 * retry note (NetWorkError, clickable through RecyclerViewStateUtils).
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        inflate(context, R.layout.layout_loading_footer, this);
        // Full width, so the row spans the list instead of wrapping its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressBar = (ProgressBar) findViewById(R.id.loading_footer_progress);
        mTextView = (TextView) findViewById(R.id.loading_footer_text);
        // Must follow the view lookups, because setState uses both views.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        mProgressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
        switch (state) {
            case Loading:
                mTextView.setText("正在加载...");
                break;
            case TheEnd:
                mTextView.setText("已加载完所有数据");
                break;
            case NetWorkError:
                mTextView.setText("网络不给力，点击重试");
                break;
            // Normal keeps the old text, which is hidden in that state anyway.
            default:
                break;
        }
    }
}
