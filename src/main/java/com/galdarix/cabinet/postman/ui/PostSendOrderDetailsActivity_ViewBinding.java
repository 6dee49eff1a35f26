/*
 * Binds PostSendOrderDetailsActivity's annotated fields to views found by id under a root view,
 * and routes clicks on tv_service to the activity's onClick. Each lookup is a required one, so a
 * missing id or a view of the wrong type fails while binding rather than later. unbind reverses
 * this: it nulls every bound field and detaches the click listener. Because the target is cleared,
 * a second unbind call throws.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class PostSendOrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; the null value is what marks the bindings as cleared.
   */
  private PostSendOrderDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View tvServiceView;

  public PostSendOrderDetailsActivity_ViewBinding(PostSendOrderDetailsActivity target) {
    // Uses the window's decor view as the root, so the whole activity view tree is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PostSendOrderDetailsActivity_ViewBinding(final PostSendOrderDetailsActivity target,
                                                  View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or the
    // view's type does not match.
    target.titlePostsendorderdetails = Utils.findRequiredViewAsType(source, R.id.title_postsendorderdetails, "field 'titlePostsendorderdetails'", TitleBar.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
    target.tvPostsendorderid = Utils.findRequiredViewAsType(source, R.id.tv_postsendorderid, "field 'tvPostsendorderid'", TextView.class);
    target.tvOrderstyle = Utils.findRequiredViewAsType(source, R.id.tv_orderstyle, "field 'tvOrderstyle'", TextView.class);
    target.tvPostsendorderadd = Utils.findRequiredViewAsType(source, R.id.tv_postsendorderadd, "field 'tvPostsendorderadd'", TextView.class);
    target.tvPostsendordernum = Utils.findRequiredViewAsType(source, R.id.tv_postsendordernum, "field 'tvPostsendordernum'", TextView.class);
    target.tvPostsendorderfee = Utils.findRequiredViewAsType(source, R.id.tv_postsendorderfee, "field 'tvPostsendorderfee'", TextView.class);
    target.rvPostsendorderdetails = Utils.findRequiredViewAsType(source, R.id.rv_postsendorderdetails, "field 'rvPostsendorderdetails'", RecyclerView.class);
    View view;
    // One lookup serves both the tvService field and the click listener, with the cast done
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tvService' and method 'onClick'");
    target.tvService = Utils.castView(view, R.id.tv_service, "field 'tvService'", TextView.class);
    tvServiceView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.svPostsendorderdetails = Utils.findRequiredViewAsType(source, R.id.sv_postsendorderdetails, "field 'svPostsendorderdetails'", ScrollView.class);
  }

  @Override
  public void unbind() {
    PostSendOrderDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlePostsendorderdetails = null;
    target.spinKit = null;
    target.tvPostsendorderid = null;
    target.tvOrderstyle = null;
    target.tvPostsendorderadd = null;
    target.tvPostsendordernum = null;
    target.tvPostsendorderfee = null;
    target.rvPostsendorderdetails = null;
    target.tvService = null;
    target.svPostsendorderdetails = null;

    // Detaching the listener stops the view from holding a reference back to the activity through
    // the anonymous class.
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
  }
}
