/*
 * Binds the view fields of a PayResultActivity to the views of its layout by resource id, and
 * clears them again, following Butterknife's Unbinder contract. One constructor searches the
 * activity's window decor view, and the other searches any root view passed in. Every lookup is
 * required, so a missing id or a view of the wrong class makes construction throw. unbind may
 * succeed only once: it drops the activity reference first, then nulls each field the constructor
 * set, and a second call throws.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;

public class PayResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private PayResultActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set, or
   * every required lookup below fails.
   */
  public PayResultActivity_ViewBinding(PayResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call finds the id under source and casts the view to the given
   * class; the quoted field name goes into the exception thrown when the view is absent or of
   * another class. For example, a layout without R.id.spin_kit stops binding with an error that
   * names 'spinKit'.
   */
  public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // rightImg is bound as a TextView, so the view with id right_img must be a TextView or a
    // subclass of it.
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", TextView.class);
    target.resultImg = Utils.findRequiredViewAsType(source, R.id.result_img, "field 'resultImg'", ImageView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.payWay = Utils.findRequiredViewAsType(source, R.id.pay_way, "field 'payWay'", TextView.class);
    target.allPay = Utils.findRequiredViewAsType(source, R.id.all_pay, "field 'allPay'", TextView.class);
    target.allPayedButton = Utils.findRequiredViewAsType(source, R.id.all_payed_button, "field 'allPayedButton'", Button.class);
    target.moreBoxes = Utils.findRequiredViewAsType(source, R.id.more_boxes, "field 'moreBoxes'", Button.class);
    target.msgNumber = Utils.findRequiredViewAsType(source, R.id.msg_number, "field 'msgNumber'", TextView.class);
    target.msgState = Utils.findRequiredViewAsType(source, R.id.msg_state, "field 'msgState'", TextView.class);
    target.msgEndtime = Utils.findRequiredViewAsType(source, R.id.msg_endtime, "field 'msgEndtime'", TextView.class);
    target.msgAdress = Utils.findRequiredViewAsType(source, R.id.msg_adress, "field 'msgAdress'", TextView.class);
    // Five rows follow with suffixes 1 to 5, each with a price view, a count view and its
    // enclosing LinearLayout; any edit to one row should stay paired with the other two views of
    // the same suffix.
    target.msgPrice1 = Utils.findRequiredViewAsType(source, R.id.msg_price1, "field 'msgPrice1'", TextView.class);
    target.msgNmb1 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb1, "field 'msgNmb1'", TextView.class);
    target.linearMsg1 = Utils.findRequiredViewAsType(source, R.id.linear_msg1, "field 'linearMsg1'", LinearLayout.class);
    target.msgPrice2 = Utils.findRequiredViewAsType(source, R.id.msg_price2, "field 'msgPrice2'", TextView.class);
    target.msgNmb2 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb2, "field 'msgNmb2'", TextView.class);
    target.linearMsg2 = Utils.findRequiredViewAsType(source, R.id.linear_msg2, "field 'linearMsg2'", LinearLayout.class);
    target.msgPrice3 = Utils.findRequiredViewAsType(source, R.id.msg_price3, "field 'msgPrice3'", TextView.class);
    target.msgNmb3 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb3, "field 'msgNmb3'", TextView.class);
    target.linearMsg3 = Utils.findRequiredViewAsType(source, R.id.linear_msg3, "field 'linearMsg3'", LinearLayout.class);
    target.msgPrice4 = Utils.findRequiredViewAsType(source, R.id.msg_price4, "field 'msgPrice4'", TextView.class);
    target.msgNmb4 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb4, "field 'msgNmb4'", TextView.class);
    target.linearMsg4 = Utils.findRequiredViewAsType(source, R.id.linear_msg4, "field 'linearMsg4'", LinearLayout.class);
    target.msgPrice5 = Utils.findRequiredViewAsType(source, R.id.msg_price5, "field 'msgPrice5'", TextView.class);
    target.msgNmb5 = Utils.findRequiredViewAsType(source, R.id.msg_Nmb5, "field 'msgNmb5'", TextView.class);
    target.linearMsg5 = Utils.findRequiredViewAsType(source, R.id.linear_msg5, "field 'linearMsg5'", LinearLayout.class);
    target.msgAllboxs = Utils.findRequiredViewAsType(source, R.id.msg_allboxs, "field 'msgAllboxs'", TextView.class);
    target.msgAllpay = Utils.findRequiredViewAsType(source, R.id.msg_allpay, "field 'msgAllpay'", TextView.class);
    target.callTo = Utils.findRequiredViewAsType(source, R.id.call_to, "field 'callTo'", TextView.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
    target.svPayresult = Utils.findRequiredViewAsType(source, R.id.sv_payresult, "field 'svPayresult'", ScrollView.class);
    // The view with this id must be a CustomerRecyclerView, not just a RecyclerView, for the cast
    // to pass.
    target.rvArmpurchasebox = Utils.findRequiredViewAsType(source, R.id.rv_armpurchasebox, "field 'rvArmpurchasebox'", CustomerRecyclerView.class);
    // The five discount fields do not share their ids' spelling: tvHugeDiscount is bound to
    // tv_hugecoupondiscount, and likewise for big, middle, small and mini.
    target.tvHugeDiscount = Utils.findRequiredViewAsType(source, R.id.tv_hugecoupondiscount, "field 'tvHugeDiscount'", TextView.class);
    target.tvBigDiscount = Utils.findRequiredViewAsType(source, R.id.tv_bigcoupondiscount, "field 'tvBigDiscount'", TextView.class);
    target.tvMiddleDiscount = Utils.findRequiredViewAsType(source, R.id.tv_middlecoupondiscount, "field 'tvMiddleDiscount'", TextView.class);
    target.tvSmallDiscount = Utils.findRequiredViewAsType(source, R.id.tv_smallcoupondiscount, "field 'tvSmallDiscount'", TextView.class);
    target.tvMiniDiscount = Utils.findRequiredViewAsType(source, R.id.tv_minicoupondiscount, "field 'tvMiniDiscount'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity in reach, so its fields can still be cleared after
    // this.target is set to null.
    PayResultActivity target = this.target;
    // Triggers on the second call, because the first call has already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding stops referring to the activity.
    this.target = null;

    // Nulls exactly the fields the constructor assigned, so the activity holds no views once
    // unbound; any binding added to the constructor needs a matching reset here.
    target.titleText = null;
    target.rightImg = null;
    target.resultImg = null;
    target.textView2 = null;
    target.payWay = null;
    target.allPay = null;
    target.allPayedButton = null;
    target.moreBoxes = null;
    target.msgNumber = null;
    target.msgState = null;
    target.msgEndtime = null;
    target.msgAdress = null;
    target.msgPrice1 = null;
    target.msgNmb1 = null;
    target.linearMsg1 = null;
    target.msgPrice2 = null;
    target.msgNmb2 = null;
    target.linearMsg2 = null;
    target.msgPrice3 = null;
    target.msgNmb3 = null;
    target.linearMsg3 = null;
    target.msgPrice4 = null;
    target.msgNmb4 = null;
    target.linearMsg4 = null;
    target.msgPrice5 = null;
    target.msgNmb5 = null;
    target.linearMsg5 = null;
    target.msgAllboxs = null;
    target.msgAllpay = null;
    target.callTo = null;
    target.spinKit = null;
    target.svPayresult = null;
    target.rvArmpurchasebox = null;
    target.tvHugeDiscount = null;
    target.tvBigDiscount = null;
    target.tvMiddleDiscount = null;
    target.tvSmallDiscount = null;
    target.tvMiniDiscount = null;
  }
}
