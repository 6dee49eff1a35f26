/*
 * Shows the first-run guide screen. Its single button marks first run as done and moves on to
 * LoginActivity.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.Button;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;

/**
 * 首次运行的引导页，进入后结束首次运行状态并前往登录
 */
public class GuideActivity extends BaseActivity implements BaseActivityInterface, View.OnClickListener {

    private Button btnStart;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_guide);
        AppApplication.addActivity(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // initData uses btnStart, so initView must run first, as initializeData does.
        btnStart = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    public void initData() {
        btnStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // SplashActivity reads this flag: from now on it checks the saved login instead
            PreferencesUtils.putBoolean(this, "preferences_isfirst_run", false);
            gotoActivity(LoginActivity.class, true);
        }
    }
}
