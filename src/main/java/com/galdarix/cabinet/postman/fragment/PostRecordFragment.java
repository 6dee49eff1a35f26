/*
 * Shows delivery records in two tabs, one for cabinet records and one for station records, each a
 * child fragment in a ViewPager driven by a SmartTabLayout. setType may arrive before or after the
 * view exists. It stores the type, and showTab switches pages only once postrecordViewpager is
 * set; onCreateView calls showTab again, so a type set early still takes effect.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 投递记录：快递柜记录与驿站记录两个标签
 */
public class PostRecordFragment extends BaseFragment {

    /**
     * 标签位置：0 快递柜，1 驿站
     */
    public static final int TAB_CABINET = 0;
    public static final int TAB_POST = 1;

    private ViewPager postrecordViewpager;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_record, container, false);
        ImageView backImg = (ImageView) view.findViewById(R.id.back_img);
        backImg.setVisibility(View.GONE);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("投递记录");

        SmartTabLayout postrecordTabs = (SmartTabLayout) view.findViewById(R.id.postrecord_tabs);
        postrecordViewpager = (ViewPager) view.findViewById(R.id.postrecord_viewpager);
        // The child fragment manager ties the tab pages to this fragment's lifecycle; the order of
        // the add calls must match TAB_CABINET and TAB_POST.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(mActivity)
                .add("快递柜", PostRecordListFragment.class)
                .add("驿站", PostRecordListPostFragment.class)
                .create());
        postrecordViewpager.setAdapter(adapter);
        postrecordTabs.setViewPager(postrecordViewpager);
        showTab();
        return view;
    }

    /**
     * "1"：打开驿站记录（从驿站记录详情、驿站投递支付结果返回时）
     */
    @Override
    public void setType(String type) {
        this.type = type;
        showTab();
    }

    private void showTab() {
        if (postrecordViewpager != null) {
            // Any type other than "1", including null, selects the cabinet tab.
            postrecordViewpager.setCurrentItem("1".equals(type) ? TAB_POST : TAB_CABINET);
        }
    }
}
