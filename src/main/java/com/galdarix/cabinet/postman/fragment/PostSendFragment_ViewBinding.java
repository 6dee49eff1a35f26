/*
 * Binds the fragment's twelve annotated view fields to views in the inflated layout and routes
 * clicks on the empty view and the notice text to the fragment's onClick. The constructor must run
 * after inflation, as ButterKnife.bind does in onCreateView. unbind reverses it by nulling every
 * field and removing the two click listeners.
 */
package com.galdarix.cabinet.postman.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.cabinet.postman.R;

public class PostSendFragment_ViewBinding<T extends PostSendFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listeners from the two clickable views.
     */
    private View view2131821382;
    private View view2131821385;

    @UiThread
    public PostSendFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type; the quoted
        // string names the field in that error.
        target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyImg'", ImageView.class);
        target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'emptyTitle'", TextView.class);
        target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'emptyContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.postsend_ev, "field 'emptyView' and method 'onClick'");
        target.emptyView = Utils.castView(view, R.id.postsend_ev, "field 'emptyView'", RelativeLayout.class);
        view2131821382 = view;
        // The debouncing listener ignores a click that arrives before an earlier click from any
        // bound view has finished dispatching, then forwards the click to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPostcommon = Utils.findRequiredViewAsType(source, R.id.tv_postcommon, "field 'tvPostcommon'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_notice, "field 'tvNotice' and method 'onClick'");
        target.tvNotice = Utils.castView(view, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        view2131821385 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPost = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tvPost'", TextView.class);
        target.rvPostsend = Utils.findRequiredViewAsType(source, R.id.rv_postsend, "field 'rvPostsend'", RecyclerView.class);
        target.srPostsend = Utils.findRequiredViewAsType(source, R.id.sr_postsend, "field 'srPostsend'", SwipeRefreshLayout.class);
        target.rlPost = Utils.findRequiredViewAsType(source, R.id.rl_post, "field 'rlPost'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast instead of touching listener views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backImg = null;
        target.titleText = null;
        target.emptyImg = null;
        target.emptyTitle = null;
        target.emptyContent = null;
        target.emptyView = null;
        target.tvPostcommon = null;
        target.tvNotice = null;
        target.tvPost = null;
        target.rvPostsend = null;
        target.srPostsend = null;
        target.rlPost = null;

        // Removing the listeners drops their references to target, so the views no longer keep the
        // fragment reachable.
        view2131821382.setOnClickListener(null);
        view2131821382 = null;
        view2131821385.setOnClickListener(null);
        view2131821385 = null;

        this.target = null;
    }
}
