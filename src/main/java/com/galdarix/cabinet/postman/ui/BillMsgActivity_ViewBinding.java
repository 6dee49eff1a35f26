/*
 * Looks up each view of the BillMsgActivity layout by resource id, stores it in the activity's
 * matching field, and clears those fields again on unbind. The one-argument constructor searches
 * the activity's window decor view, so it can only work after the content view has been set. The
 * two-argument form searches any root it is given. Bind and unbind are paired: unbind nulls the
 * stored target first, so a second call throws instead of silently clearing nothing.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.R;

public class BillMsgActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between bind and unbind; null means the bindings were already cleared.
     */
    private BillMsgActivity target;

    /**
     * The decor view is the root of the whole window, so it contains the layout passed to
     * setContentView.
     */
    public BillMsgActivity_ViewBinding(BillMsgActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required: Utils throws if source lacks the id or the view found is not of
     * the stated class, and names the field in the message. A layout edit that drops or retypes
     * one of these views therefore fails here, not later as a null field.
     */
    public BillMsgActivity_ViewBinding(BillMsgActivity target, View source) {
        this.target = target;

        target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", ImageView.class);
        // divider is bound as a plain View, so no class check is made for it.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.tvBillName = Utils.findRequiredViewAsType(source, R.id.tv_bill_name, "field 'tvBillName'", TextView.class);
        target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
        target.billPayMoney = Utils.findRequiredViewAsType(source, R.id.bill_pay_money, "field 'billPayMoney'", RelativeLayout.class);
        target.tvBillPromotion = Utils.findRequiredViewAsType(source, R.id.tv_bill_promotion, "field 'tvBillPromotion'", TextView.class);
        target.billPromotionWay = Utils.findRequiredViewAsType(source, R.id.bill_promotion_way, "field 'billPromotionWay'", RelativeLayout.class);
        target.billPayWay = Utils.findRequiredViewAsType(source, R.id.bill_pay_way, "field 'billPayWay'", RelativeLayout.class);
        target.tvPayTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_paytype_tip, "field 'tvPayTypeTip'", TextView.class);
        target.billOrderType = Utils.findRequiredViewAsType(source, R.id.bill_order_type, "field 'billOrderType'", RelativeLayout.class);
        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
        target.tvBillCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_bill_create_time, "field 'tvBillCreateTime'", TextView.class);
        target.tvTopUp = Utils.findRequiredViewAsType(source, R.id.tv_top_up, "field 'tvTopUp'", TextView.class);
        target.buttonBillMsg = Utils.findRequiredViewAsType(source, R.id.button_bill_msg, "field 'buttonBillMsg'", Button.class);
        target.ivBillIm = Utils.findRequiredViewAsType(source, R.id.iv_bill_im, "field 'ivBillIm'", ImageView.class);
        target.tvBillPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_bill_pay_money, "field 'tvBillPayMoney'", TextView.class);
        target.tvPayResoult = Utils.findRequiredViewAsType(source, R.id.tv_pay_resoult, "field 'tvPayResoult'", TextView.class);
        target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
        target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
        target.scBillMsg = Utils.findRequiredViewAsType(source, R.id.sc_bill_msg, "field 'scBillMsg'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field so the nulling below can still
        // reach the activity.
        BillMsgActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each reference lets the activity's views be collected even if the activity
        // object lives on; the order of these assignments does not matter.
        target.backImg = null;
        target.titleText = null;
        target.tvRight = null;
        target.rightImg = null;
        target.divider = null;
        target.tvBillName = null;
        target.tvPayMoney = null;
        target.billPayMoney = null;
        target.tvBillPromotion = null;
        target.billPromotionWay = null;
        target.billPayWay = null;
        target.tvPayTypeTip = null;
        target.billOrderType = null;
        target.tvOrderNum = null;
        target.tvBillCreateTime = null;
        target.tvTopUp = null;
        target.buttonBillMsg = null;
        target.ivBillIm = null;
        target.tvBillPayMoney = null;
        target.tvPayResoult = null;
        target.tvOrderType = null;
        target.spinKit = null;
        target.scBillMsg = null;
    }
}
