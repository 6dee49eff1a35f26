/*
 * Connects the view fields of an ArmPlaceOrderActivity to views in its layout, and later releases
 * them. A constructor looks up each id under a root view, casts the view to the field's declared
 * type and stores it on the activity. unbind then sets every one of those fields back to null.
 * Calls must come in order: construct once, after the layout is in place, then call unbind at most
 * once, because a second call throws.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class ArmPlaceOrderActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  private ArmPlaceOrderActivity target;

  /**
   * Searches the activity's whole window. The decor view is the top of the window's view
   * hierarchy, so any view from the activity's content layout is found under it. The content must
   * already be set, or the required lookups fail.
   */
  public ArmPlaceOrderActivity_ViewBinding(ArmPlaceOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view, so the same lookups can run on a hierarchy other than the window.
   * Every lookup is required: if an id is absent under source, the library throws, and the quoted
   * field name appears in that error message. A layout change that drops an id therefore fails
   * here, at construction, rather than later as a null field.
   */
  public ArmPlaceOrderActivity_ViewBinding(ArmPlaceOrderActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
    target.flArmplaceorder = Utils.findRequiredViewAsType(source, R.id.fl_armplaceorder, "field 'flArmplaceorder'", FrameLayout.class);
    target.tvCelladdress = Utils.findRequiredViewAsType(source, R.id.tv_celladdress, "field 'tvCelladdress'", TextView.class);
    target.imStick = Utils.findRequiredViewAsType(source, R.id.im_stick, "field 'imStick'", TextView.class);
    target.tvAdress = Utils.findRequiredViewAsType(source, R.id.tv_adress, "field 'tvAdress'", TextView.class);
    target.titleOne = Utils.findRequiredViewAsType(source, R.id.title_one, "field 'titleOne'", LinearLayout.class);
    target.tvPriceDitails = Utils.findRequiredViewAsType(source, R.id.tv_price_ditails, "field 'tvPriceDitails'", TextView.class);
    target.rbTwoButton = Utils.findRequiredViewAsType(source, R.id.rb_two_button, "field 'rbTwoButton'", RadioButton.class);
    target.rbFourButton = Utils.findRequiredViewAsType(source, R.id.rb_four_button, "field 'rbFourButton'", RadioButton.class);
    target.rbSixButton = Utils.findRequiredViewAsType(source, R.id.rb_six_button, "field 'rbSixButton'", RadioButton.class);
    target.rbEightButton = Utils.findRequiredViewAsType(source, R.id.rb_eight_button, "field 'rbEightButton'", RadioButton.class);
    target.rbTwelveButton = Utils.findRequiredViewAsType(source, R.id.rb_twelve_button, "field 'rbTwelveButton'", RadioButton.class);
    target.ivPriceDitail = Utils.findRequiredViewAsType(source, R.id.iv_price_ditail, "field 'ivPriceDitail'", ImageView.class);
    // textview4 here and textView4 below are separate ids and separate fields that differ only in
    // letter case. Any renaming must keep the two apart.
    target.textview4 = Utils.findRequiredViewAsType(source, R.id.textview4, "field 'textview4'", TextView.class);
    target.rbPersonal = Utils.findRequiredViewAsType(source, R.id.rb_personal, "field 'rbPersonal'", RadioButton.class);
    target.rbCompany = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rbCompany'", RadioButton.class);
    target.tvInvoiceName = Utils.findRequiredViewAsType(source, R.id.tv_invoice_name, "field 'tvInvoiceName'", TextView.class);
    target.lyInvoiceMsg = Utils.findRequiredViewAsType(source, R.id.ly_invoice_msg, "field 'lyInvoiceMsg'", LinearLayout.class);
    // Bound as a plain View with no cast, so a widget of any type with this id is accepted.
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.lyChecked = Utils.findRequiredViewAsType(source, R.id.ly_checked, "field 'lyChecked'", LinearLayout.class);
    target.textWait = Utils.findRequiredViewAsType(source, R.id.text_wait, "field 'textWait'", TextView.class);
    target.imageWating = Utils.findRequiredViewAsType(source, R.id.image_wating, "field 'imageWating'", ImageView.class);
    target.gotoPay = Utils.findRequiredViewAsType(source, R.id.goto_pay, "field 'gotoPay'", RelativeLayout.class);
    target.textIng = Utils.findRequiredViewAsType(source, R.id.text_ing, "field 'textIng'", TextView.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
    target.orderOk = Utils.findRequiredViewAsType(source, R.id.order_ok, "field 'orderOk'", RelativeLayout.class);
    target.lyGotoPay = Utils.findRequiredViewAsType(source, R.id.ly_goto_pay, "field 'lyGotoPay'", LinearLayout.class);
    target.allPayText = Utils.findRequiredViewAsType(source, R.id.all_pay_text, "field 'allPayText'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
    target.tvGoToPay = Utils.findRequiredViewAsType(source, R.id.tv_go_to_pay, "field 'tvGoToPay'", TextView.class);
    target.tvCabinetNub = Utils.findRequiredViewAsType(source, R.id.tv_cabinet_nub, "field 'tvCabinetNub'", TextView.class);
    // Three fields share the CustomerRecyclerView type. For each of these ids the layout must
    // declare that class or a subclass, since the cast rejects any other view type.
    target.rvBoxList = Utils.findRequiredViewAsType(source, R.id.rv_box_list, "field 'rvBoxList'", CustomerRecyclerView.class);
    target.rcCabinetList = Utils.findRequiredViewAsType(source, R.id.rc_cabinet_list, "field 'rcCabinetList'", CustomerRecyclerView.class);
    // The swipe-refresh container is bound like any other field; nothing in this binding attaches
    // listeners to it.
    target.srOrderSwipeView = Utils.findRequiredViewAsType(source, R.id.sr_order_swipe_view, "field 'srOrderSwipeView'", SwipeRefreshLayout.class);
    target.tvInvoiceMsg = Utils.findRequiredViewAsType(source, R.id.tv_invoice_msg, "field 'tvInvoiceMsg'", TextView.class);
    target.includeCabinetList = Utils.findRequiredViewAsType(source, R.id.include_cabinet_list, "field 'includeCabinetList'", LinearLayout.class);
    target.rvArmpurchasebox = Utils.findRequiredViewAsType(source, R.id.rv_armpurchasebox, "field 'rvArmpurchasebox'", CustomerRecyclerView.class);
  }

  @Override
  public void unbind() {
    ArmPlaceOrderActivity target = this.target;
    // The check comes before the field is cleared. The first call proceeds, and any later call
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference here means this binding object no longer keeps the activity
    // reachable.
    this.target = null;

    // Each field set in the constructor is nulled here, in the same order, so the activity stops
    // holding its views after unbind. Code that touches these fields afterwards sees null. A field
    // added to the constructor needs a matching line in this list, or it keeps its view.
    target.titleBar = null;
    target.spinKit = null;
    target.flArmplaceorder = null;
    target.tvCelladdress = null;
    target.imStick = null;
    target.tvAdress = null;
    target.titleOne = null;
    target.tvPriceDitails = null;
    target.rbTwoButton = null;
    target.rbFourButton = null;
    target.rbSixButton = null;
    target.rbEightButton = null;
    target.rbTwelveButton = null;
    target.ivPriceDitail = null;
    target.textview4 = null;
    target.rbPersonal = null;
    target.rbCompany = null;
    target.tvInvoiceName = null;
    target.lyInvoiceMsg = null;
    // viewEmpty is cleared like the typed fields, even though it was bound without a cast.
    target.viewEmpty = null;
    target.textView4 = null;
    target.lyChecked = null;
    target.textWait = null;
    target.imageWating = null;
    target.gotoPay = null;
    target.textIng = null;
    target.hour = null;
    target.minute = null;
    target.second = null;
    target.orderOk = null;
    target.lyGotoPay = null;
    target.allPayText = null;
    target.endDate = null;
    target.tvGoToPay = null;
    target.tvCabinetNub = null;
    target.rvBoxList = null;
    target.rcCabinetList = null;
    target.srOrderSwipeView = null;
    target.tvInvoiceMsg = null;
    target.includeCabinetList = null;
    // This is the last field; once it is cleared, nothing on the activity still refers to views
    // found by this binding.
    target.rvArmpurchasebox = null;
  }
}
