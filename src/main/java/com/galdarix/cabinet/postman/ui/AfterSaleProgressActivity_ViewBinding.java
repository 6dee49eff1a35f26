/*
 * Binds views found in the activity's layout onto the activity's fields and routes clicks on two
 * of them to the activity's onClick. The constructor does every lookup at once, and fails with an
 * exception if any required id is missing or holds a view of the wrong type. unbind reverses this:
 * it clears each field it set and detaches both click listeners, and it may be called only once
 * per binding.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;

public class AfterSaleProgressActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings were already
   * cleared.
   */
  private AfterSaleProgressActivity target;

  /**
   * Kept as a plain View so unbind can detach the click listener without touching the activity's
   * typed field.
   */
  private View backImgView;

  private View tvServiceView;

  public AfterSaleProgressActivity_ViewBinding(AfterSaleProgressActivity target) {
    // Searches from the window's decor view, so any id in the activity's whole view hierarchy can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public AfterSaleProgressActivity_ViewBinding(final AfterSaleProgressActivity target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception message when the id is absent from the
    // source view.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both click bindings call this same onClick, which must tell them apart by the clicked
        // view.
        target.onClick(p0);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
    target.tvAppealresult = Utils.findRequiredViewAsType(source, R.id.tv_appealresult, "field 'tvAppealresult'", TextView.class);
    // Bound without a type check because the field is a plain View.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvAppealvalue = Utils.findRequiredViewAsType(source, R.id.tv_appealvalue, "field 'tvAppealvalue'", TextView.class);
    target.tvAppealdescribe = Utils.findRequiredViewAsType(source, R.id.tv_appealdescribe, "field 'tvAppealdescribe'", TextView.class);
    target.msgAllboxs = Utils.findRequiredViewAsType(source, R.id.msg_allboxs, "field 'msgAllboxs'", TextView.class);
    target.msgAllpay = Utils.findRequiredViewAsType(source, R.id.msg_allpay, "field 'msgAllpay'", TextView.class);
    target.rvAppeal = Utils.findRequiredViewAsType(source, R.id.rv_appeal, "field 'rvAppeal'", CustomerRecyclerView.class);
    target.llIssue = Utils.findRequiredViewAsType(source, R.id.ll_issue, "field 'llIssue'", LinearLayout.class);
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    target.tvAppealnum = Utils.findRequiredViewAsType(source, R.id.tv_appealnum, "field 'tvAppealnum'", TextView.class);
    target.tvAppealtime = Utils.findRequiredViewAsType(source, R.id.tv_appealtime, "field 'tvAppealtime'", TextView.class);
    target.tvExpiretime = Utils.findRequiredViewAsType(source, R.id.tv_expiretime, "field 'tvExpiretime'", TextView.class);
    target.tvAppealtype = Utils.findRequiredViewAsType(source, R.id.tv_appealtype, "field 'tvAppealtype'", TextView.class);
    target.rlAppealtype = Utils.findRequiredViewAsType(source, R.id.rl_appealtype, "field 'rlAppealtype'", RelativeLayout.class);
    target.rlAppealdescribe = Utils.findRequiredViewAsType(source, R.id.rl_appealdescribe, "field 'rlAppealdescribe'", RelativeLayout.class);
    target.svAppeal = Utils.findRequiredViewAsType(source, R.id.sv_appeal, "field 'svAppeal'", ScrollView.class);
    // Looked up last, but it follows the same pattern as the back image: the field cast, the raw
    // view kept for unbind, and a debounced listener.
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tvService' and method 'onClick'");
    target.tvService = Utils.castView(view, R.id.tv_service, "field 'tvService'", TextView.class);
    tvServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AfterSaleProgressActivity target = this.target;
    // A second unbind call ends here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a reentrant call also fails the check above.
    this.target = null;

    target.backImg = null;
    target.titleText = null;
    target.spinKit = null;
    target.tvAppealresult = null;
    target.viewLine = null;
    target.tvAppealvalue = null;
    target.tvAppealdescribe = null;
    target.msgAllboxs = null;
    target.msgAllpay = null;
    target.rvAppeal = null;
    target.llIssue = null;
    target.llHelp = null;
    target.tvAppealnum = null;
    target.tvAppealtime = null;
    target.tvExpiretime = null;
    target.tvAppealtype = null;
    target.rlAppealtype = null;
    target.rlAppealdescribe = null;
    target.svAppeal = null;
    target.tvService = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // keeping it reachable.
    backImgView.setOnClickListener(null);
    backImgView = null;
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
  }
}
