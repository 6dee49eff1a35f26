/*
 * Binds views from the activity's inflated layout into fields of a PostSendEditActivity and routes
 * clicks on the continue_add, post and im_editexpno views to its onClick method. unbind then
 * clears those fields and listeners. The constructor must receive the root that holds every listed
 * id, and each required lookup fails if an id is absent or has the wrong type. unbind may run only
 * once.
 */
package com.galdarix.cabinet.postman.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class PostSendEditActivity_ViewBinding<T extends PostSendEditActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the continue_add listener; the next two fields do the same for post
   * and im_editexpno.
   */
  private View view2131821115;

  private View view2131821114;

  private View view2131821113;

  @UiThread
  public PostSendEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mGetterExNo = Utils.findRequiredViewAsType(source, R.id.mGetterExNo, "field 'mGetterExNo'", EditText.class);
    target.mGetterNo = Utils.findRequiredViewAsType(source, R.id.mGetterNo, "field 'mGetterNo'", EditText.class);
    target.mGetterNoAgain = Utils.findRequiredViewAsType(source, R.id.mGetterNoAgain, "field 'mGetterNoAgain'", EditText.class);
    target.tvExpno = Utils.findRequiredViewAsType(source, R.id.tv_expno, "field 'tvExpno'", TextView.class);
    View view;
    // The quoted text names the field and method and appears in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.continue_add, "field 'continueAdd' and method 'onClick'");
    target.continueAdd = Utils.castView(view, R.id.continue_add, "field 'continueAdd'", Button.class);
    view2131821115 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share target.onClick, which has to tell them apart by the view passed
        // in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post, "field 'post' and method 'onClick'");
    target.post = Utils.castView(view, R.id.post, "field 'post'", Button.class);
    view2131821114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
    target.scrollViewPickNo = Utils.findRequiredViewAsType(source, R.id.scrollView_pickNo, "field 'scrollViewPickNo'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.im_editexpno, "field 'imEditexpno' and method 'onClick'");
    target.imEditexpno = Utils.castView(view, R.id.im_editexpno, "field 'imEditexpno'", ImageView.class);
    view2131821113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of touching listeners that
    // were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGetterExNo = null;
    target.mGetterNo = null;
    target.mGetterNoAgain = null;
    target.tvExpno = null;
    target.continueAdd = null;
    target.post = null;
    target.titleBar = null;
    target.spinKit = null;
    target.scrollViewPickNo = null;
    target.imEditexpno = null;

    // Each anonymous listener holds the target, so removing it keeps a view that outlives the
    // binding from keeping the activity reachable.
    view2131821115.setOnClickListener(null);
    view2131821115 = null;
    view2131821114.setOnClickListener(null);
    view2131821114 = null;
    view2131821113.setOnClickListener(null);
    view2131821113 = null;

    // Cleared last, so the null check above marks the binding as spent.
    this.target = null;
  }
}
