/*
 * Displays a static help page: initializeData sets the layout and registers the activity with
 * AppApplication, then initView finds the title and back views and initData sets the title text
 * and the back handler.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;

/**
 * 驿站投递帮助说明（静态文字）
 */
public class PostSendHelpActivity extends BaseActivity implements BaseActivityInterface, View.OnClickListener {

    private ImageView backImg;
    private TextView titleText;

    @Override
    protected void initializeData() {
        // initView must run before initData, which uses the views it looks up.
        setContentView(R.layout.activity_post_send_help);
        AppApplication.addActivity(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        titleText = (TextView) findViewById(R.id.title_text);
    }

    @Override
    public void initData() {
        titleText.setText("驿站投递说明");
        backImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only clickable view; it closes the page.
        if (v.getId() == R.id.back_img) {
            finish();
        }
    }
}
