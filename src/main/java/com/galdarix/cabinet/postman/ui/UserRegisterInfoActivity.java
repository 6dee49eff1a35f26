/*
 * Collects the user's name, sex, ID-card number and express company, and recomputes whether the
 * next button is enabled whenever one of them changes. On submit it validates the fields, copies
 * them into the RegistNativeInfo passed in by the previous screen, and asks RegistModel to check
 * the ID number. RegistModel answers through mHandler, which on success forwards the updated info
 * to UploadIDPictureActivity and otherwise shows a toast. Sex is picked in a bottom popup built by
 * initSexPop, the company comes back from CompanyActivity through onActivityResult, and one
 * TextWatcher serves both edit fields.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.CompanyEntity;
import com.galdarix.cabinet.postman.entity.RegistNativeInfo;
import com.galdarix.cabinet.postman.model.RegistModel;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;

/**
 * 注册界面
 */
public class UserRegisterInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Root layout, used as the parent view when the sex popup is shown at the bottom of the
     * screen.
     */
    @BindView(R.id.linear_all)
    LinearLayout linear_all;
    @BindView(R.id.im_delete_name)
    ImageView im_delete_name;
    @BindView(R.id.et_user_name)
    EditText et_user_name;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.et_user_id)
    EditText et_user_id;
    @BindView(R.id.im_delete_id)
    ImageView im_delete_id;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.back_img)
    ImageView backImg;

    /**
     * Popup views, looked up by hand in initSexPop because they live in a separately inflated
     * layout rather than the activity's content view.
     */
    private LinearLayout ll_popup_sex;
    private TextView tv_man;
    private TextView tv_woman;
    private TextView tv_cancle;

    /*****sex pop*****/
    private PopupWindow pop_sex;
    /**
     * Holds "man" or "woman" once picked in the popup; the empty string means no choice yet, which
     * both the button-enable checks and the submit validation treat as missing.
     */
    private String sex_type = "";

    /**
     * Extra key under which CompanyActivity's result intent carries the chosen CompanyEntity.
     */
    public static final String COMPANY_ENTITY = "COMPANY_ENTITY";
    /**
     * Used both as the request code when starting CompanyActivity and as the result code that
     * onActivityResult waits for.
     */
    public static final int COMPANY_CODE = 1001;
    /**
     * Stays null until a company comes back; while null, the button stays disabled and submission
     * is refused.
     */
    private CompanyEntity companyEntity = null;
    /**
     * Received from the previous screen, filled in on submit, then passed on to the upload screen.
     */
    private RegistNativeInfo registNativeInfo = null;

    /**
     * Message what-values that RegistModel posts to mHandler after checking the ID number.
     */
    public static final int CHECK_ID_SUCCEED = 1002;
    public static final int CHECK_ID_FAIL = 1003;

    /**
     * 监听文本改变
     */
    private TextChange TextChange = null;

    /**
     * 软键盘
     */
    private InputMethodManager imm = null;

    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind, which looks up the @BindView fields in
        // it.
        setContentView(R.layout.activity_user_register_info);

        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        // initData must run before initListener, because it creates the TextChange watcher that
        // initListener attaches; swapping them would register null.
        initData();
        initListener();
    }

    private void initView() {
        titleText.setText("基本信息");

    }

    private void initData() {
        TextChange = new TextChange();
        // RegistModel receives mHandler so it can post CHECK_ID_SUCCEED or CHECK_ID_FAIL back to
        // this activity.
        model = new RegistModel(this, mHandler);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The caller must supply this extra, since the log line right after dereferences it.
        registNativeInfo = (RegistNativeInfo) getIntent().getSerializableExtra("REGIST_NATIVE_INFO");
        Log.d("UserRegisterInfoA", "userPhone=>" + registNativeInfo.getUserPhone() + "<<==userName=>>" + registNativeInfo.getUserName());
        initSexPop();
    }


    private void initListener() {
        et_user_name.addTextChangedListener(TextChange);
        et_user_id.addTextChangedListener(TextChange);
    }


    // 弹出框内的选项通过 initSexPop 中的 setOnClickListener 绑定
    @OnClick({R.id.back_img, R.id.tv_sex, R.id.tv_company, R.id.btn_next, R.id.im_delete_name, R.id.im_delete_id})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.im_delete_name:
                et_user_name.setText("");
                break;
            case R.id.im_delete_id:
                et_user_id.setText("");
                break;
            case R.id.tv_sex:
                // Hides the keyboard first so it does not cover the popup sliding in from the
                // bottom.
                imm.hideSoftInputFromWindow(tv_sex.getWindowToken(), 0);
                ll_popup_sex.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                pop_sex.showAtLocation(linear_all, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_company:
                Intent it = new Intent(this, CompanyActivity.class);
                startActivityForResult(it, COMPANY_CODE);
                break;
            case R.id.tv_man:
                tv_sex.setText("男");
                tv_sex.setTextColor(getResources().getColor(R.color.text_black3_color));
                pop_sex.dismiss();
                ll_popup_sex.clearAnimation();
                // Choosing a sex fires no text change, so the button state has to be recomputed
                // here.
                sex_type = "man";
                btn_next.setEnabled(et_user_name.length() > 0 && sex_type.length() > 0 && et_user_id.length() > 0 && companyEntity != null);
                break;
            case R.id.tv_woman:
                tv_sex.setText("女");
                tv_sex.setTextColor(getResources().getColor(R.color.text_black3_color));
                pop_sex.dismiss();
                ll_popup_sex.clearAnimation();
                sex_type = "woman";
                btn_next.setEnabled(et_user_name.length() > 0 && sex_type.length() > 0 && AppUtils.isIdCard(et_user_id.getText().toString().trim()) && companyEntity != null);
                break;
            case R.id.tv_cancle:
                pop_sex.dismiss();
                ll_popup_sex.clearAnimation();
                break;
            case R.id.btn_next://下一步到上传证件页面，更新registNativeInfo
                // Checks run in this order and stop at the first failure with a toast, so an empty
                // name is reported even when the ID is also empty; registNativeInfo is touched
                // only after every check passes.
                if (TextUtils.isEmpty(et_user_name.getText().toString().trim())) {
                    ToastUtil.showToast(this, "姓名不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(sex_type)) {
                    ToastUtil.showToast(this, "请选择性别！");
                    return;
                }
                if (TextUtils.isEmpty(et_user_id.getText().toString().trim())) {
                    ToastUtil.showToast(this, "身份证不能为空！");
                    return;
                }
                // Uses isValidatedAllIdcard, not the isIdCard check behind the button state, so an
                // enabled button can still be refused here.
                if (!AppUtils.isValidatedAllIdcard(et_user_id.getText().toString().trim())) {
                    ToastUtil.showToast(this, "请输入有效身份证号码！");
                    return;
                }
                if (companyEntity == null) {
                    ToastUtil.showToast(this, "快递公司不能为空！");
                    return;
                }
                registNativeInfo.setUserName(et_user_name.getText().toString().trim());
                registNativeInfo.setUserSex(sex_type);
                registNativeInfo.setUserComName(companyEntity.getName());
                registNativeInfo.setUserComNo(companyEntity.getComNo());
                registNativeInfo.setUserId(et_user_id.getText().toString());
                //验证身份证号
                model.checkIDNum(et_user_id.getText().toString(), registNativeInfo.getUserPhone());
                break;
            default:
                break;
        }
    }

    private RegistModel model = null;


    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity and
     * handles the model's replies there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_ID_SUCCEED:
                    Intent intent = new Intent(UserRegisterInfoActivity.this, UploadIDPictureActivity.class);
                    Bundle bundle = new Bundle();
                    // Uses the same REGIST_NATIVE_INFO key this activity reads its own input under
                    // in initData.
                    bundle.putSerializable("REGIST_NATIVE_INFO", registNativeInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case CHECK_ID_FAIL://验证失败
                    ToastUtils.show(UserRegisterInfoActivity.this, "该身份证号码已被注册");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode, not requestCode, so only a result that the picker set with
        // COMPANY_CODE is taken.
        if (resultCode == COMPANY_CODE) {
            companyEntity = (CompanyEntity) data.getSerializableExtra(COMPANY_ENTITY);
            if (companyEntity != null) {
                tv_company.setText("" + companyEntity.getName());
                tv_company.setTextColor(getResources().getColor(R.color.text_black3_color));
            }
            // Recomputed even when the returned entity is null, which leaves the button disabled.
            btn_next.setEnabled(et_user_name.length() > 0 && sex_type.length() > 0 && AppUtils.isIdCard(et_user_id.getText().toString().trim()) && companyEntity != null);
        }
    }

    /**
     * 性别弹出框
     */
    private void initSexPop() {
        pop_sex = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_user_sex_pop, null);
        ll_popup_sex = (LinearLayout) view.findViewById(R.id.ll_popup_sex);
        tv_man = (TextView) view.findViewById(R.id.tv_man);
        tv_woman = (TextView) view.findViewById(R.id.tv_woman);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        pop_sex.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_sex.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        pop_sex.setBackgroundDrawable(new BitmapDrawable());
        pop_sex.setFocusable(true);
        pop_sex.setOutsideTouchable(true);
        pop_sex.setContentView(view);
        // These clicks reach onClick's tv_man, tv_woman and tv_cancle cases.
        tv_man.setOnClickListener(this);
        tv_woman.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }


    /**
     * 功能：监听输入框是否改变
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Walks the name by index and deletes out-of-range characters from the edited Editable
            // s; because s.delete changes the text, the watcher runs again on the shortened text.
            if (et_user_name.length() > 0) {
                for (int i = 0; i < et_user_name.length(); i++) {
                    char ss = et_user_name.getText().toString().charAt(i);
                    //如果不在汉字编码区间则为非汉字
                    if (ss < 0x4E00 || ss > 0x9FFF) {
                        s.delete(i, i + 1);
                    }
                }
            }
            // Fires whenever a change leaves exactly 5 characters, for example typing the fifth
            // one or deleting down from 6.
            if (et_user_name.length() == 5) {
                ToastUtils.show(UserRegisterInfoActivity.this, "您最多可以输入5位汉字");

            }
            // Each clear icon shows only while its field has text.
            im_delete_name.setVisibility(et_user_name.length() > 0 ? View.VISIBLE : View.GONE);
            im_delete_id.setVisibility(et_user_id.length() > 0 ? View.VISIBLE : View.GONE);
            // Same enable rule as onActivityResult: non-empty name, chosen sex, an ID passing
            // isIdCard, and a company.
            btn_next.setEnabled(et_user_name.length() > 0 && sex_type.length() > 0 && AppUtils.isIdCard(et_user_id.getText().toString().trim()) && companyEntity != null);
        }
    }
}
