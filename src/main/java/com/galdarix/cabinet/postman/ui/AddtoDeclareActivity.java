/*
 * Lets the user append a further description to an existing fault order, which arrives in the
 * intent under "FaultOrderData". The submit button stays unclickable and gray until the text box
 * has content. On submit, text containing any character flagged by getIsEmoji is rejected with a
 * toast; otherwise FaultModel.plusDeclare gets the text and the order id. FaultModel is built with
 * mHandler. A PLUS_DECLARE_SUCCEED message shows a toast, posts an EventBus event and closes the
 * screen, and PLUS_DECLARE_FAILED shows the minimum-interval toast.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.FaultOrderEntity;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.model.FaultModel;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class AddtoDeclareActivity extends BaseActivity implements BaseActivityInterface {
    private FaultModel faultModel = null;
    FaultOrderEntity.FaultOrderData faultOrderData = null;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.et_issuedescribe)
    EditText etIssuedescribe;

    @BindView(R.id.bt_submit)
    TextView btSubmit;
    /**
     * Message what codes that mHandler switches on; messages with any other code are ignored.
     */
    public static final int PLUS_DECLARE_SUCCEED = 1001;
    public static final int PLUS_DECLARE_FAILED = 1002;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLUS_DECLARE_SUCCEED:
                    ToastUtils.show(AddtoDeclareActivity.this, "追加申报成功");
                    // Sends an EventUtil carrying the fault-list title to EventBus subscribers
                    // before the screen closes.
                    EventBus.getDefault()
                            .post(new EventUtil("故障申报列表"));
                    finish();
                    break;
                case PLUS_DECLARE_FAILED:
                    ToastUtils.show(AddtoDeclareActivity.this, "亲，追加反馈与故障申报时间间隔不能小于10分钟哦~");
                    break;
            }
        }
    };

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_addto_declare);
        AppApplication.addActivity(this);
        // Binding must come before initView, which uses the bound views. It also installs the
        // click listeners, which makes views clickable, so initView has to disable the button
        // afterwards.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        titleText.setText("追加申报");
        btSubmit.setClickable(false);
    }

    @Override
    public void initData() {
        faultModel = new FaultModel(this, mHandler);
        // The order id sent on submit is read from this object.
        faultOrderData = (FaultOrderEntity.FaultOrderData) getIntent().getSerializableExtra("FaultOrderData");
        etIssuedescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing one character enables and colours the button; deleting everything
                // disables it again. Only the clickable flag and the background change.
                if (s.length() > 0) {
                    btSubmit.setClickable(true);
                    btSubmit.setBackgroundResource(R.color.allText_red_color);
                } else {
                    btSubmit.setClickable(false);
                    btSubmit.setBackgroundResource(R.color.color_gray_button);
                }
            }
        });
    }

    @OnClick({R.id.back_img, R.id.et_issuedescribe, R.id.bt_submit})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Tapping the field forces focus and opens the soft keyboard explicitly.
            case R.id.et_issuedescribe:
                etIssuedescribe.setFocusable(true);
                etIssuedescribe.setFocusableInTouchMode(true);
                etIssuedescribe.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) etIssuedescribe.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etIssuedescribe, 0);
                break;
            case R.id.bt_submit:
                // Each UTF-16 char is checked in turn, and the first flagged one aborts the
                // submission.
                if (etIssuedescribe.getText().length() != 0) {
                    for (int i = 0; i < etIssuedescribe.getText()
                            .length(); i++) {
                        if (getIsEmoji(etIssuedescribe.getText()
                                .charAt(i))) {
                            ToastUtils.show(this, "请删除Emoji表情符号");
                            return;
                        }
                    }
                }
                faultModel.plusDeclare(etIssuedescribe.getText()
                        .toString(), faultOrderData.orderId);
                break;
        }
    }

    /*输入emoji表情会检测到此方法**/
    public static boolean getIsEmoji(char codePoint) {
        // Returns true for any char outside NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. A
        // char is at most 0xFFFF, so the last range never matches. An emoji such as U+1F600 is
        // stored as the surrogate pair 0xD83D 0xDE00, and 0xD83D lies in the 0xD800–0xDFFF gap, so
        // it is flagged. Other control characters such as 0x1 are flagged too.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || (codePoint
                >= 0x20) && (codePoint <= 0xD7FF) || (codePoint >= 0xE000) && (codePoint <= 0xFFFD) || (codePoint
                >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
