/*
 * Shows the common questions screen: an expandable list filled by CommonIssueAdapter, a back
 * button, and a phone link that opens the dialer.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.CommonIssueAdapter;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;

/**
 * 常见问题 页面
 */
public class CommonIssueActivity extends BaseActivity implements BaseActivityInterface{

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.exlist)
    ExpandableListView exlist;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    private CommonIssueAdapter adapter;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_common_issue);
        AppApplication.addActivity(this);
        // ButterKnife.bind must follow setContentView and precede initView, because initView
        // writes to the bound titleText and exlist fields. The adapter is attached last, after the
        // list's indicator and divider are removed.
        ButterKnife.bind(this);
        initView();
        initData();
        //设置ExpandListView中的内容
        adapter = new CommonIssueAdapter(CommonIssueActivity.this);
        exlist.setAdapter(adapter);
    }

    @Override
    public void initView() {
        titleText.setText("常见问题");
        exlist.setGroupIndicator(null);//去掉组标签前面自带的折叠图形
        exlist.setDivider(null); //去掉分割线
    }

    /**
     * Left empty: the list content comes from the adapter alone.
     */
    @Override
    public void initData() {

    }

    @OnClick({R.id.back_img, R.id.tv_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
        }
    }
}
