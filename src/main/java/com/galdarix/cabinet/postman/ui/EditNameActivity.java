/*
 * A screen for editing the user's real name. A clear icon is visible only while the name field has
 * text, and tapping it empties the field. The OK button trims the input and passes a non-blank
 * name to postSubmitNewName, or else shows a toast asking for a name. All setup runs in onCreate,
 * with the activity itself handling clicks.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.LimitEditText;

public class EditNameActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.name_editor)
    LimitEditText nameEditor;
    @BindView(R.id.iv_cancle)
    ImageView ivCancle;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.button_ok)
    Button buttonOk;

    /**
     * Left empty. The layout, binding and listeners are all set up in onCreate.
     */
    @Override
    protected void initializeData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so that the annotated fields resolve, and
        // both must come before initView and inintListener use the views.
        setContentView(R.layout.activity_edit_name);
        ButterKnife.bind(this);
        initView();
        inintListener();
    }

    private void initView() {
        titleText.setText("修改真实姓名");
        // Hidden at start to match the empty field. The watcher below then keeps the icon in step
        // with the text.
        ivCancle.setVisibility(View.GONE);
        nameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks apply the same rule, so the icon's visibility always follows
                // whether the field has text.
                if (s != null && s.length() > 0){
                    ivCancle.setVisibility(View.VISIBLE);
                }else {
                    ivCancle.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0){
                    ivCancle.setVisibility(View.VISIBLE);
                }else {
                    ivCancle.setVisibility(View.GONE);
                }
            }
        });
    }

    private void inintListener() {
        backImg.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
        buttonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.iv_cancle:
                // Setting empty text fires the watcher, which hides the clear icon again.
                nameEditor.setText("");
                break;
            case R.id.button_ok:
                // Trimming means input made only of spaces counts as empty and gets the toast
                // instead of being submitted.
                String name = nameEditor.getText().toString().trim();
                if (!TextUtils.isEmpty(name)){
                    postSubmitNewName(name);
                }else {
                    ToastUtils.show(this, "请输入您的姓名");
                }
                break;
            default:
                break;
        }
    }

    private void postSubmitNewName(String name) {
    }


}
