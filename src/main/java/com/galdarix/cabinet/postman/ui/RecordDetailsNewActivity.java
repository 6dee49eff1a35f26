/*
 * Shows the delivery records of a station or a locker as five tabbed lists in a collapsing app
 * bar. The extra "type" selects the mode: "1" shows a station header with name, address and a call
 * button, any other value shows a locker header with number and location. setupViewPager builds
 * one fragment per tab from that same mode and passes it the matching arguments. The search icon
 * is hidden, and the toolbar arrow starts MainActivity with "argo" set to "1" instead of finishing
 * this screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.fragment.RecordDetailFragment;
import com.galdarix.cabinet.postman.fragment.RecordDetailPostFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailsNewActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private RelativeLayout title;
    private LinearLayout head_two;
    private LinearLayout box_location;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    private String guiziNo;
    private String location;
    private String interf;
    private int accessType;
    private String startTime;
    private String endTime;
    private String type;
    private String dakName;
    private String dakAddress;
    private String keeperPhone;
    private String tDakId;
    private CollapsingToolbarLayout collapse_toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_details_new);


        Bundle bundle = getIntent().getExtras();

        collapse_toolbar = findViewById(R.id.collapse_toolbar);
        box_location = findViewById(R.id.box_location);
        TextView box_no = (TextView) box_location.findViewById(R.id.box_no);
        TextView box_name = (TextView) box_location.findViewById(R.id.box_name);
        title = (RelativeLayout) findViewById(R.id.title);
        TextView titleText = (TextView) title.findViewById(R.id.title_text);
        ImageView rightImg = (ImageView) title.findViewById(R.id.right_img);
        // The search icon is hidden, so the right_img case in onClick is not reached through this
        // layout even though a listener is attached.
        rightImg.setVisibility(View.GONE);

        head_two = findViewById(R.id.head_two);
        // Station header fields: title, address and the keeper call button. They are visible only
        // when type is "1".
        TextView box_title = (TextView) head_two.findViewById(R.id.box_title);
        TextView box_address = (TextView) head_two.findViewById(R.id.box_address);
        TextView tv_call_admin = (TextView) head_two.findViewById(R.id.tv_call_admin);

        // Read before setupViewPager, which picks the fragment class with the same check.
        type = bundle.getString("type");
        if (type.equals("1")) {
            box_location.setVisibility(View.GONE);
            head_two.setVisibility(View.VISIBLE);
            tDakId = bundle.getString("tDakId");
            dakName = bundle.getString("dakName");
            // Station mode also reads dakAddress and shows it under the station name.
            dakAddress = bundle.getString("dakAddress");
            keeperPhone = bundle.getString("keeperPhone");
            titleText.setText("驿站投递记录");
            box_title.setText(dakName);
            box_address.setText(dakAddress);
        } else {
            box_location.setVisibility(View.VISIBLE);
            head_two.setVisibility(View.GONE);
            // Locker mode reads the locker number, location and access type; the station fields
            // stay unset.
            guiziNo = bundle.getString("guiziNo");
            location = bundle.getString("location");
            accessType = bundle.getInt("accessType");

            box_no.setText("柜子编号：" + guiziNo);
            box_name.setText(location);
            titleText.setText("快递柜投递记录");
        }


        tv_call_admin.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        // The pager and tabs are built before the toolbar; the toolbar setup needs only the
        // inflated layout.
        setupViewPager();
        setupToolbar();
        setupCollapsingToolbar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call_admin:
                //拨打驿站管理员电话
                Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + keeperPhone));
                startActivity(intentDial);
                break;
            case R.id.right_img:
                Intent intent = new Intent(RecordDetailsNewActivity.this, RecordSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setupCollapsingToolbar() {
        // Turns off the collapsing layout's own title so it does not draw over the custom title
        // text.
        collapse_toolbar.setTitleEnabled(false);
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_backarrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back opens MainActivity with "argo" = "1" and does not call finish on this
                // activity.
                Intent intent1 = new Intent(RecordDetailsNewActivity.this, MainActivity.class);
                intent1.putExtra("argo", "1");
                startActivity(intent1);

            }
        });

    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager upViewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tab order: all, not delivered, picked up, not picked up, overdue. This differs from
        // RecordDetailsActivity, so the same style number can mean a different list there.
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("未投");
        titles.add("已取");
        titles.add("未取");
        titles.add("超期");


        Bundle bundleFragment;
        for (int i = 0; i < titles.size(); i++) {

            if (type.equals("1")) {
                RecordDetailPostFragment fragment = new RecordDetailPostFragment();
                bundleFragment = new Bundle();
                // The station id travels under the "guiziNo" key and its name under "adress", the
                // keys RecordDetailPostFragment expects.
                bundleFragment.putString("guiziNo", tDakId);
                // Station tabs use a zero-based style. For example, the overdue tab at index 4
                // gets style 4.
                bundleFragment.putInt("style", i);
                bundleFragment.putString("adress", dakName);
                fragment.setArguments(bundleFragment);
                adapter.addFrag(fragment, titles.get(i));
            } else {
                RecordDetailFragment fragment = new RecordDetailFragment();
                bundleFragment = new Bundle();
                bundleFragment.putString("guiziNo", guiziNo);
                // startTime, endTime and interf are taken straight from the intent extras; the
                // fields with the same names are not filled here.
                bundleFragment.putString("startTime", getIntent().getExtras().getString("startTime"));
                bundleFragment.putString("endTime", getIntent().getExtras().getString("endTime"));
                bundleFragment.putString("interf", getIntent().getExtras().getString("interf"));
                // Locker tabs use a one-based style. For example, the overdue tab at index 4 gets
                // style 5.
                bundleFragment.putInt("style", i + 1);
                bundleFragment.putInt("accessType", accessType);
                fragment.setArguments(bundleFragment);
                adapter.addFrag(fragment, titles.get(i));
            }
        }
        upViewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the pager each time the screen resumes; the null check covers a resume before
        // setupViewPager has run.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Keeps fragments and titles in two parallel lists with a shared index; getCount uses the
     * fragment list for both.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Always adds to both lists together, so each position's title matches its fragment.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }
}
