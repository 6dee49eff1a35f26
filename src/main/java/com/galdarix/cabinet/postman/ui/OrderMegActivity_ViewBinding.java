/*
 * Binds the order-detail screen's layout views into the fields of OrderMegActivity and later
 * clears them. The constructor looks up each field's view by resource id under a root view and
 * casts it to the field's type, failing at once if a view is missing or of another type. unbind()
 * gives up this object's hold on the activity and sets every one of those fields back to null. The
 * two members must cover the same fields: binding first, then one unbind call.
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
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.widget.TitleBar;

/**
 * Created once per activity instance; holding the instance is what allows unbind() to reach the
 * activity's fields again.
 */
public class OrderMegActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind uses a null value here to detect a second
   * call.
   */
  private OrderMegActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; otherwise the required lookups below throw.
   */
  public OrderMegActivity_ViewBinding(OrderMegActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any ancestor of the bound views can serve as source, and lookups search only beneath it. Each
   * call either assigns a view or throws, so a finished constructor means every field below is
   * non-null.
   */
  public OrderMegActivity_ViewBinding(OrderMegActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws IllegalStateException when the id is absent
    // under source, and the quoted field text is used in that error message.
    target.titleBarNearby = Utils.findRequiredViewAsType(source, R.id.title_bar_nearby, "field 'titleBarNearby'", TitleBar.class);
    target.msgNumber = Utils.findRequiredViewAsType(source, R.id.msg_number, "field 'msgNumber'", TextView.class);
    target.msgState = Utils.findRequiredViewAsType(source, R.id.msg_state, "field 'msgState'", TextView.class);
    target.msgEndtime = Utils.findRequiredViewAsType(source, R.id.msg_endtime, "field 'msgEndtime'", TextView.class);
    target.bookedBoxStyle = Utils.findRequiredViewAsType(source, R.id.booked_box_style, "field 'bookedBoxStyle'", TextView.class);
    target.msgPrice1 = Utils.findRequiredViewAsType(source, R.id.msg_price1, "field 'msgPrice1'", TextView.class);
    target.msgNmb1 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb1, "field 'msgNmb1'", TextView.class);
    // Five near-identical groups follow, each made of a style label, a price, a count and a
    // LinearLayout wrapper. The first group has no numeric suffix and groups two to five use
    // suffixes 2 to 5 on both field names and ids.
    target.linearMsg1 = Utils.findRequiredViewAsType(source, R.id.linear_msg1, "field 'linearMsg1'", LinearLayout.class);
    target.bookedBoxStyle2 = Utils.findRequiredViewAsType(source, R.id.booked_box_style2, "field 'bookedBoxStyle2'", TextView.class);
    target.msgPrice2 = Utils.findRequiredViewAsType(source, R.id.msg_price2, "field 'msgPrice2'", TextView.class);
    target.msgNmb2 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb2, "field 'msgNmb2'", TextView.class);
    target.linearMsg2 = Utils.findRequiredViewAsType(source, R.id.linear_msg2, "field 'linearMsg2'", LinearLayout.class);
    target.bookedBoxStyle3 = Utils.findRequiredViewAsType(source, R.id.booked_box_style3, "field 'bookedBoxStyle3'", TextView.class);
    target.msgPrice3 = Utils.findRequiredViewAsType(source, R.id.msg_price3, "field 'msgPrice3'", TextView.class);
    target.msgNmb3 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb3, "field 'msgNmb3'", TextView.class);
    target.linearMsg3 = Utils.findRequiredViewAsType(source, R.id.linear_msg3, "field 'linearMsg3'", LinearLayout.class);
    target.bookedBoxStyle4 = Utils.findRequiredViewAsType(source, R.id.booked_box_style4, "field 'bookedBoxStyle4'", TextView.class);
    target.msgPrice4 = Utils.findRequiredViewAsType(source, R.id.msg_price4, "field 'msgPrice4'", TextView.class);
    target.msgNmb4 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb4, "field 'msgNmb4'", TextView.class);
    target.linearMsg4 = Utils.findRequiredViewAsType(source, R.id.linear_msg4, "field 'linearMsg4'", LinearLayout.class);
    target.bookedBoxStyle5 = Utils.findRequiredViewAsType(source, R.id.booked_box_style5, "field 'bookedBoxStyle5'", TextView.class);
    target.msgPrice5 = Utils.findRequiredViewAsType(source, R.id.msg_price5, "field 'msgPrice5'", TextView.class);
    target.msgNmb5 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb5, "field 'msgNmb5'", TextView.class);
    target.linearMsg5 = Utils.findRequiredViewAsType(source, R.id.linear_msg5, "field 'linearMsg5'", LinearLayout.class);
    target.msgAllboxs = Utils.findRequiredViewAsType(source, R.id.msg_allboxs, "field 'msgAllboxs'", TextView.class);
    target.msgAllpay = Utils.findRequiredViewAsType(source, R.id.msg_allpay, "field 'msgAllpay'", TextView.class);
    // Despite its field name, this is requested as a RelativeLayout, so the layout's element under
    // this id must be a RelativeLayout or a subclass of it.
    target.imageViewBaidu = Utils.findRequiredViewAsType(source, R.id.imageView_baidu, "field 'imageViewBaidu'", RelativeLayout.class);
    target.guiziAdress = Utils.findRequiredViewAsType(source, R.id.guizi_adress, "field 'guiziAdress'", TextView.class);
    // The field name and the id differ here (tv_call_to feeds tvCallService), so renaming either
    // one alone does not break this binding.
    target.tvCallService = Utils.findRequiredViewAsType(source, R.id.tv_call_to, "field 'tvCallService'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.payedTime = Utils.findRequiredViewAsType(source, R.id.payed_time, "field 'payedTime'", TextView.class);
    target.overTime = Utils.findRequiredViewAsType(source, R.id.over_time, "field 'overTime'", TextView.class);
    target.refund = Utils.findRequiredViewAsType(source, R.id.refund, "field 'refund'", TextView.class);
    target.orderState = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'orderState'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.goToPay3 = Utils.findRequiredViewAsType(source, R.id.go_to_pay3, "field 'goToPay3'", TextView.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.AllPayText3 = Utils.findRequiredViewAsType(source, R.id.All_pay_text3, "field 'AllPayText3'", TextView.class);
    target.payTime = Utils.findRequiredViewAsType(source, R.id.pay_time, "field 'payTime'", RelativeLayout.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
    target.msgStartime = Utils.findRequiredViewAsType(source, R.id.msg_startime, "field 'msgStartime'", TextView.class);
    target.rlIssue = Utils.findRequiredViewAsType(source, R.id.rl_issue, "field 'rlIssue'", RelativeLayout.class);
    target.tvIssue = Utils.findRequiredViewAsType(source, R.id.tv_issue, "field 'tvIssue'", TextView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.tvGetdata = Utils.findRequiredViewAsType(source, R.id.tv_getdata, "field 'tvGetdata'", TextView.class);
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
    target.llOldorder = Utils.findRequiredViewAsType(source, R.id.ll_oldorder, "field 'llOldorder'", LinearLayout.class);
    // The requested type is the project's CustomerRecyclerView, not the platform RecyclerView, so
    // the layout must declare that exact class.
    target.rvArmpurchasebox = Utils.findRequiredViewAsType(source, R.id.rv_armpurchaseboxorder, "field 'rvArmpurchasebox'", CustomerRecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copying into a local lets the instance field be cleared first while the copy is used to
    // reach the activity's fields.
    OrderMegActivity target = this.target;
    // A second unbind() fails loudly instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, in the same order. A field added
    // above but left out here would keep its view referenced after unbind.
    target.titleBarNearby = null;
    target.msgNumber = null;
    target.msgState = null;
    target.msgEndtime = null;
    target.bookedBoxStyle = null;
    target.msgPrice1 = null;
    target.msgNmb1 = null;
    target.linearMsg1 = null;
    target.bookedBoxStyle2 = null;
    target.msgPrice2 = null;
    target.msgNmb2 = null;
    target.linearMsg2 = null;
    target.bookedBoxStyle3 = null;
    target.msgPrice3 = null;
    target.msgNmb3 = null;
    target.linearMsg3 = null;
    target.bookedBoxStyle4 = null;
    target.msgPrice4 = null;
    target.msgNmb4 = null;
    target.linearMsg4 = null;
    target.bookedBoxStyle5 = null;
    target.msgPrice5 = null;
    target.msgNmb5 = null;
    target.linearMsg5 = null;
    target.msgAllboxs = null;
    target.msgAllpay = null;
    target.imageViewBaidu = null;
    target.guiziAdress = null;
    target.tvCallService = null;
    target.createTime = null;
    target.payedTime = null;
    target.overTime = null;
    target.refund = null;
    target.orderState = null;
    target.sv = null;
    target.goToPay3 = null;
    target.hour = null;
    target.minute = null;
    target.second = null;
    target.ll = null;
    target.AllPayText3 = null;
    target.payTime = null;
    target.spinKit = null;
    target.msgStartime = null;
    target.rlIssue = null;
    target.tvIssue = null;
    target.tvService = null;
    target.tvGetdata = null;
    target.llOrder = null;
    target.llOldorder = null;
    target.rvArmpurchasebox = null;
  }
}
