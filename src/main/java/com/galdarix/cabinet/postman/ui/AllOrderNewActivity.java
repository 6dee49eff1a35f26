/*
 * Hosts a ViewPager with a single OrdersFragment tab. The title is chosen from the "style" extra
 * of the launching intent, and the left title button returns to MainActivity.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.fragment.OrdersFragment;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class AllOrderNewActivity extends BaseActivity implements  BaseActivityInterface, TitleBar.OnTitleBarClickListener{

    @BindView(R.id.title_bar_nearby)
    TitleBar titleBarNearby;
    @BindView(R.id.postrecord_viewpager)
    ViewPager postrecordViewpager;
    private String orderStyle;
    /**
     * orderStyle is set from the intent in initView; public accessors let other code read or
     * replace both values, and nothing here assigns type.
     */
    public String type;

    private Bundle bundle;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderStyle() {
        return orderStyle;
    }

    public void setOrderStyle(String orderStyle) {
        this.orderStyle = orderStyle;
    }

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_all_orders_new);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void initView() {
        bundle = getIntent().getExtras();
        // Requires a "style" string in the intent extras; a missing bundle or value would throw.
        orderStyle = bundle.getString("style");
        if (orderStyle.equals("2")) {
            titleBarNearby.setTitle("待付款订单");
        } else {
            titleBarNearby.setTitle("全部订单");
        }
        titleBarNearby.setTitleBarClick(this);

        // The pager adapter is built from a one-entry item list, so the pager has exactly one
        // page, which is selected below.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("快递柜订单", OrdersFragment.class)
                .create());
        postrecordViewpager.setAdapter(adapter);
        postrecordViewpager.setCurrentItem(0);
    }

    @Override
    public void onLeftClick() {
        // Goes back by starting MainActivity with extra "argo" = "2", then finishes this activity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("argo", "2");
        startActivity(intent);
        finish();
    }

    @Override
    public void onRightClick() {

    }
}
