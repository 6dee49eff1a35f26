/*
 * Binds the views of the cabinet order screen to fields of CabinetOrderActivity and releases them
 * again. A constructor looks up each view by id beneath a root view and stores it in the matching
 * activity field. unbind later nulls the same fields, so the activity no longer holds the view
 * tree. Construction must happen after the activity's layout is inflated, and unbind may run only
 * once per instance.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class CabinetOrderActivity_ViewBinding implements Unbinder {
  /**
   * A non-null target means the bindings are live; null means unbind has already run.
   */
  private CabinetOrderActivity target;

  /**
   * Uses the window's decor view as the search root, so every id below is searched across the
   * whole window. The window must already hold its inflated content, or the first required lookup
   * fails.
   */
  public CabinetOrderActivity_ViewBinding(CabinetOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call finds the view under source and casts it to the given class,
   * throwing if the id is absent or the view has another type. The quoted string names the field
   * in that error, and the order of lookups decides which missing view is reported first.
   */
  public CabinetOrderActivity_ViewBinding(CabinetOrderActivity target, View source) {
    this.target = target;

    // The title bar field is filled from the title_bar_nearby id rather than an id named after the
    // field, so the layout must keep that id.
    target.titleOrderMsg = Utils.findRequiredViewAsType(source, R.id.title_bar_nearby, "field 'titleOrderMsg'", TitleBar.class);
    target.tvCabinetNo = Utils.findRequiredViewAsType(source, R.id.tv_cabinet_no, "field 'tvCabinetNo'", TextView.class);
    target.tvCabinetStatus = Utils.findRequiredViewAsType(source, R.id.tv_cabinet_status, "field 'tvCabinetStatus'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvGoodsCycle = Utils.findRequiredViewAsType(source, R.id.tv_goods_cycle, "field 'tvGoodsCycle'", TextView.class);
    target.tvGoodsAllPay = Utils.findRequiredViewAsType(source, R.id.tv_goods_allPay, "field 'tvGoodsAllPay'", TextView.class);
    target.tvGoodsAvaCycle = Utils.findRequiredViewAsType(source, R.id.tv_goods_avaCycle, "field 'tvGoodsAvaCycle'", TextView.class);
    target.tvBoxno = Utils.findRequiredViewAsType(source, R.id.tv_boxno, "field 'tvBoxno'", TextView.class);
    target.tvBoxname = Utils.findRequiredViewAsType(source, R.id.tv_boxname, "field 'tvBoxname'", TextView.class);
    target.tvBoxlist = Utils.findRequiredViewAsType(source, R.id.tv_boxlist, "field 'tvBoxlist'", TextView.class);
    target.tvBoxnum = Utils.findRequiredViewAsType(source, R.id.tv_boxnum, "field 'tvBoxnum'", TextView.class);
    target.tvAllboxaddress = Utils.findRequiredViewAsType(source, R.id.tv_allboxaddress, "field 'tvAllboxaddress'", TextView.class);
    // rlAddress, payCount and rlIssue are RelativeLayouts, while orderState, llCount and llCabinet
    // are LinearLayouts. Changing one of those elements' class in the layout fails this type check
    // at runtime, not at build time.
    target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvPayedTime = Utils.findRequiredViewAsType(source, R.id.tv_payed_time, "field 'tvPayedTime'", TextView.class);
    target.tvOverTime = Utils.findRequiredViewAsType(source, R.id.tv_over_time, "field 'tvOverTime'", TextView.class);
    target.tvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund, "field 'tvRefund'", TextView.class);
    target.orderState = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'orderState'", LinearLayout.class);
    target.tvGoToPay = Utils.findRequiredViewAsType(source, R.id.tv_go_to_pay, "field 'tvGoToPay'", TextView.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
    target.llCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'llCount'", LinearLayout.class);
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_leftTime, "field 'tvLeftTime'", TextView.class);
    target.payCount = Utils.findRequiredViewAsType(source, R.id.pay_count, "field 'payCount'", RelativeLayout.class);
    target.svCabinet = Utils.findRequiredViewAsType(source, R.id.sv_cabinet, "field 'svCabinet'", ScrollView.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
    target.rlIssue = Utils.findRequiredViewAsType(source, R.id.rl_issue, "field 'rlIssue'", RelativeLayout.class);
    target.tvIssue = Utils.findRequiredViewAsType(source, R.id.tv_issue, "field 'tvIssue'", TextView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.tvGetdata = Utils.findRequiredViewAsType(source, R.id.tv_getdata, "field 'tvGetdata'", TextView.class);
    target.tvUsedTime = Utils.findRequiredViewAsType(source, R.id.tv_usedtime, "field 'tvUsedTime'", TextView.class);
    target.llCabinet = Utils.findRequiredViewAsType(source, R.id.ll_cabinet, "field 'llCabinet'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and clears the field before nulling the views, so a second call
    // sees null and throws instead of running twice.
    CabinetOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. A field added to one list must be added
    // to the other, or that view stays referenced after unbind.
    target.titleOrderMsg = null;
    target.tvCabinetNo = null;
    target.tvCabinetStatus = null;
    target.tvGoodsName = null;
    target.tvGoodsPrice = null;
    target.tvGoodsCycle = null;
    target.tvGoodsAllPay = null;
    target.tvGoodsAvaCycle = null;
    target.tvBoxno = null;
    target.tvBoxname = null;
    target.tvBoxlist = null;
    target.tvBoxnum = null;
    target.tvAllboxaddress = null;
    target.rlAddress = null;
    target.tvCreateTime = null;
    target.tvPayedTime = null;
    target.tvOverTime = null;
    target.tvRefund = null;
    target.orderState = null;
    target.tvGoToPay = null;
    target.hour = null;
    target.minute = null;
    target.second = null;
    target.llCount = null;
    target.tvLeftTime = null;
    target.payCount = null;
    target.svCabinet = null;
    target.spinKit = null;
    target.rlIssue = null;
    target.tvIssue = null;
    target.tvService = null;
    target.tvGetdata = null;
    target.tvUsedTime = null;
    target.llCabinet = null;
  }
}
