/*
 * Shows the user's coupons as three swipeable tabs in a ViewPager linked to a SmartTabLayout:
 * available, invalid and usage records. The title bar has a back button and a usage-rules link.
 * initializeData sets the layout, stores this activity in the static instance, then runs initView
 * before initData, since initData uses views that initView looks up.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.fragment.AvailableCouponFragment;
import com.galdarix.cabinet.postman.fragment.InvalidCouponFragment;
import com.galdarix.cabinet.postman.fragment.UsedCouponFragment;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MyCouponActivity extends BaseActivity implements BaseActivityInterface, View.OnClickListener {

    private static final String TAG = "MyCouponActivity";
    private ImageView imgBack;// 返回按钮
    private TextView tvUsedRule,tvTitle;
    /**
     * Holds the most recently created instance, set in initializeData, so other code can reach
     * this activity.
     */
    public static MyCouponActivity instance;

    SmartTabLayout myCouponTabs;
    ViewPager myCouponViewpager;

    /**
     * These codes are separate from the tab positions: pages are numbered in the order they are
     * added below, 0 available, 1 invalid, 2 usage records.
     */
    public static final int COUPON_AVAILABLE =0;    //可用券
    public static final int COUPON_USED =1 ;    //已使用券
    public static final int COUPON_INVALID = 2 ;    //已失效券

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_my_coupon);
       instance = this;
        initView();
        initData();
    }

    /**
     * 布局
     */
    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.back_img);
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvUsedRule = (TextView) findViewById(R.id.tv_right);
        myCouponTabs = (SmartTabLayout) findViewById(R.id.mycoupon_tabs);
        myCouponViewpager = (ViewPager) findViewById(R.id.mycoupon_viewpager);
        // FragmentPagerItems pairs each tab title with a fragment class, and the adapter creates
        // the fragment instances from those classes.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
            .add("可用券", AvailableCouponFragment.class)
            .add("失效券", InvalidCouponFragment.class)
            .add("使用记录", UsedCouponFragment.class).create());
        myCouponViewpager.setAdapter(adapter);
        // Links the tabs to the pager so that taps switch pages and swipes move the indicator; it
        // comes after setAdapter because the tabs are built from the adapter's titles.
        myCouponTabs.setViewPager(myCouponViewpager);
        myCouponViewpager.setCurrentItem(0);
        // The listener is set on the tab layout, which passes along the pager's page callbacks;
        // all three callbacks are empty.
        myCouponTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        tvTitle.setText(""+getResources().getString(R.string.mycoupon));
        tvUsedRule.setText(""+getResources().getString(R.string.usedrule));
        tvUsedRule.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        tvUsedRule.setOnClickListener(this);
    }

    /**
     * Back closes the screen and the right title text opens UseRuleActivity; clicks on any other
     * view are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.back_img  :
                finish();
                break;
            case R.id.tv_right:
                this.gotoActivity(UseRuleActivity.class,false,null);
                break;
        }
    }
}
