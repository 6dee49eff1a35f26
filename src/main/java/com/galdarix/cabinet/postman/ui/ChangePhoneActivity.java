/*
 * Shows a two-step phone number change screen where step one is visible first. The commit button
 * hides step one and reveals step two, and the second title bar's back button closes the page.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.widget.TitleBar;

/**
 * 更换手机号
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout phone_change_1;
    private LinearLayout phone_change_2;
    private Button commit_card;


    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_change_phone);
        // Sets the layout and registers the activity with AppApplication. The view lookups in
        // onCreate run after super.onCreate and expect activity_change_phone to be in place by
        // then.
        AppApplication.addActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both title bars get text size 18, but only the second bar's left button is wired to
        // close the page.
        TitleBar titleBar1 = (TitleBar) findViewById(R.id.title_bar_mine);
        titleBar1.getTitleView().setTextSize(18);
        TitleBar titleBar2 = (TitleBar) findViewById(R.id.title_bar_mine2);
        titleBar2.getTitleView().setTextSize(18);
        /**
         * 标题栏左侧的返回按钮，点击关闭当前页面
         * */
        titleBar2.getLeftButton().setClickable(true);

        titleBar2.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phone_change_1 = (LinearLayout) findViewById(R.id.phone_change_1);
        phone_change_2 = (LinearLayout) findViewById(R.id.phone_change_2);
        commit_card = (Button) findViewById(R.id.commit_card);
        commit_card.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The switch is one-way: nothing in this class shows phone_change_1 again, so after commit
        // the first panel stays hidden.
        if (v.getId() == R.id.commit_card){
            phone_change_1.setVisibility(View.GONE);
            phone_change_2.setVisibility(View.VISIBLE);
        }
    }

}
