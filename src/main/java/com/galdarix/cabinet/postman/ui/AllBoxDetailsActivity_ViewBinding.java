/*
 * Binds views from the activity's layout onto fields of an AllBoxDetailsActivity and wires five of
 * them to its onClick, following Butter Knife's Unbinder contract. The constructor looks up every
 * view by resource id and stores it in the activity's fields. It also keeps the five clickable
 * views here so their listeners can be detached later. unbind reverses this by nulling every field
 * it set and removing those listeners, and it may run only once per binding.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.EditText;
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
import com.galdarix.cabinet.postman.widget.TitleBar;

public class AllBoxDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private AllBoxDetailsActivity target;

    /**
     * Kept apart from the activity's fields so unbind can still reach each clickable view and drop
     * its listener after those fields are nulled.
     */
    private View tvMinusView;
    private View tvAddView;
    private View goToPay1View;
    private View goToPay2View;
    private View rlAddressView;

    /**
     * Binds against the window's decor view, so every id is searched in the whole activity window;
     * the content view must already be set, or the required lookups fail.
     */
    public AllBoxDetailsActivity_ViewBinding(AllBoxDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws when the id is missing from source or the view has another type,
     * and the quoted text names the field in the message. A layout change that drops or retypes
     * one of these views therefore fails here at construction, not at first use.
     */
    public AllBoxDetailsActivity_ViewBinding(final AllBoxDetailsActivity target, View source) {
        this.target = target;

        target.titleBarAllboxdetails = Utils.findRequiredViewAsType(source, R.id.title_bar_allboxdetails, "field 'titleBarAllboxdetails'", TitleBar.class);
        target.svDetails = Utils.findRequiredViewAsType(source, R.id.sv_details, "field 'svDetails'", ScrollView.class);
        target.ivAllboxdetails = Utils.findRequiredViewAsType(source, R.id.iv_allboxdetails, "field 'ivAllboxdetails'", ImageView.class);
        target.tvAllboxname = Utils.findRequiredViewAsType(source, R.id.tv_allboxname, "field 'tvAllboxname'", TextView.class);
        target.tvAllboxprice = Utils.findRequiredViewAsType(source, R.id.tv_allboxprice, "field 'tvAllboxprice'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        View view;
        // Each clickable view is found once as a plain View and then cast for the field. That same
        // instance gets the listener and is kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_minus, "field 'tvMinus' and method 'onClick'");
        target.tvMinus = Utils.castView(view, R.id.tv_minus, "field 'tvMinus'", TextView.class);
        tvMinusView = view;
        // Butter Knife's debouncing listener drops a click that arrives before the previous one
        // has been handled; the anonymous class captures target, so it holds the activity until
        // unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five listeners call the same target.onClick and pass the clicked view.
                target.onClick(p0);
            }
        });
        target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClick'");
        target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
        tvAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llAdd = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
        target.llDate = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'llDate'", LinearLayout.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tv_order_explain = Utils.findRequiredViewAsType(source, R.id.tv_order_explain, "field 'tv_order_explain'", TextView.class);
        target.tvOrderdate = Utils.findRequiredViewAsType(source, R.id.tv_orderdate, "field 'tvOrderdate'", TextView.class);
        target.llUsedate = Utils.findRequiredViewAsType(source, R.id.ll_usedate, "field 'llUsedate'", LinearLayout.class);
        target.tvBoxno = Utils.findRequiredViewAsType(source, R.id.tv_boxno, "field 'tvBoxno'", TextView.class);
        target.tvBoxname = Utils.findRequiredViewAsType(source, R.id.tv_boxname, "field 'tvBoxname'", TextView.class);
        target.tvBoxlist = Utils.findRequiredViewAsType(source, R.id.tv_boxlist, "field 'tvBoxlist'", TextView.class);
        target.tvBoxnum = Utils.findRequiredViewAsType(source, R.id.tv_boxnum, "field 'tvBoxnum'", TextView.class);
        target.tvAllboxaddress = Utils.findRequiredViewAsType(source, R.id.tv_allboxaddress, "field 'tvAllboxaddress'", TextView.class);
        target.textIng = Utils.findRequiredViewAsType(source, R.id.text_ing, "field 'textIng'", TextView.class);
        target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
        target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
        target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
        target.llTimecountdown = Utils.findRequiredViewAsType(source, R.id.ll_timecountdown, "field 'llTimecountdown'", LinearLayout.class);
        target.allPayText = Utils.findRequiredViewAsType(source, R.id.all_pay_text, "field 'allPayText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.go_to_pay1, "field 'goToPay1' and method 'onClick'");
        target.goToPay1 = Utils.castView(view, R.id.go_to_pay1, "field 'goToPay1'", TextView.class);
        goToPay1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.go_to_pay2, "field 'goToPay2' and method 'onClick'");
        target.goToPay2 = Utils.castView(view, R.id.go_to_pay2, "field 'goToPay2'", TextView.class);
        goToPay2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // rlAddress is cast to RelativeLayout rather than TextView, so a layout that declares it
        // as another type fails on this line.
        view = Utils.findRequiredView(source, R.id.rl_address, "field 'rlAddress' and method 'onClick'");
        target.rlAddress = Utils.castView(view, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
        rlAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The loading indicator must be a SpinKitView from the spinkit library, or the typed
        // lookup throws.
        target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
        target.rlPay = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'rlPay'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copying target into a local lets the method null the field before clearing anything, so
        // a second unbind call sees null and throws instead of clearing twice.
        AllBoxDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its view tree, so those views can
        // be released even while the activity object is still reachable.
        target.titleBarAllboxdetails = null;
        target.svDetails = null;
        target.ivAllboxdetails = null;
        target.tvAllboxname = null;
        target.tvAllboxprice = null;
        target.tvTime = null;
        target.tvMinus = null;
        target.etNum = null;
        target.tvAdd = null;
        target.llAdd = null;
        target.llDate = null;
        target.tvDate = null;
        target.tv_order_explain = null;
        target.tvOrderdate = null;
        target.llUsedate = null;
        target.tvBoxno = null;
        target.tvBoxname = null;
        target.tvBoxlist = null;
        target.tvBoxnum = null;
        target.tvAllboxaddress = null;
        target.textIng = null;
        target.hour = null;
        target.minute = null;
        target.second = null;
        target.llTimecountdown = null;
        target.allPayText = null;
        target.goToPay1 = null;
        target.goToPay2 = null;
        target.rlAddress = null;
        target.spinKit = null;
        target.rlPay = null;

        // Removing the listeners cuts the link from the views back to target through the captured
        // anonymous classes; after this, clicks on these views no longer reach onClick.
        tvMinusView.setOnClickListener(null);
        tvMinusView = null;
        tvAddView.setOnClickListener(null);
        tvAddView = null;
        goToPay1View.setOnClickListener(null);
        goToPay1View = null;
        goToPay2View.setOnClickListener(null);
        goToPay2View = null;
        rlAddressView.setOnClickListener(null);
        rlAddressView = null;
    }
}
