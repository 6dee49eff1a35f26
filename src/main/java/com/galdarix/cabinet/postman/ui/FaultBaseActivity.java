/*
 * Hosts the fault reporting screen: a ViewPager with two tabs, the declare form at index 0 and the
 * user's own reports at index 1, shown through a SmartTabLayout. A right-hand title button opens
 * CommonIssueActivity. onCreate sets the layout and binds the views before initView, initListener
 * and initData run, since each of those uses the bound fields.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.fragment.FaultDeclareFragment;
import com.galdarix.cabinet.postman.fragment.FaultListFragment;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class FaultBaseActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.smartTab)
    SmartTabLayout smartTab;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private FragmentPagerItemAdapter adapter;
    public static final String CURRENT_TAB = "currentTab";
    private int mIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvRight.setVisibility(View.VISIBLE);
        titleText.setText("问题申报");
        tvRight.setText("常见问题");
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        tvRight.setOnClickListener(this);

    }


    private void initData() {
        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("问题申报", FaultDeclareFragment.class)
                .add("我的申报", FaultListFragment.class)
                .create());
        viewPager.setAdapter(adapter);
        smartTab.setFocusable(false);
        smartTab.setEnabled(false);
        smartTab.setViewPager(viewPager);

    }
    /**
     * When a running instance receives a new intent, it always switches the pager to the second
     * tab, index 1, whatever CURRENT_TAB holds. The extra's value, defaulting to 0, is only stored
     * in mIndex.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mIndex = intent.getIntExtra(CURRENT_TAB, 0);
            viewPager.setCurrentItem(1);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                SPUtil sp=new SPUtil(this);
                // Before closing, the value 20 is persisted under the defaultposition key through
                // SPUtil.
                sp.save("defaultposition",20);
                finish();
                break;
            case R.id.tv_right:
                 gotoActivity(CommonIssueActivity.class,false);
                break;
        }
    }

    /**
     * Left empty because onCreate already sets activity_fault as the content view.
     */
    @Override
    protected void initializeData() {

    }
}
