/*
 * Shows the usage-rules screen: it sets the layout, titles it from the usedrule string resource,
 * and closes when the back image is tapped.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;

public class UseRuleActivity extends BaseActivity implements BaseActivityInterface, View.OnClickListener {

    private static final String TAG = UseRuleActivity.class.getSimpleName();
    private ImageView imgBack;
    private TextView tvTitle;
    /**
     * Assigned in initializeData so other code can reach this screen statically.
     */
    public static UseRuleActivity instance;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_use_rule);
        instance = this;
        initView();
        initData();
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.back_img);

        tvTitle = (TextView) findViewById(R.id.title_text);
    }

    @Override
    public void initData() {
        tvTitle.setText("" + getResources().getString(R.string.usedrule));
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, but the id check keeps any other view from
        // closing the screen.
        int id = v.getId();
        if (id == R.id.back_img) {
            finish();
        }
    }

}
