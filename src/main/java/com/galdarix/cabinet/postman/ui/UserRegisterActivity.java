/*
 * Runs the first step of registration. The user enters a phone number, an image captcha, an SMS
 * code and a password twice; once the server accepts the SMS code, the phone and password go to
 * UserRegisterInfoActivity in a serializable RegistNativeInfo. Clicks and lifecycle callbacks post
 * message codes to mHandler, and RegistModel is built with that same handler, whose cases take
 * results in msg.obj. A Timer posts countdown ticks to the handler to hold off resending the SMS.
 * At startup the handler also loads the province and city tables from a bundled database into
 * AppApplication.mProvinceList.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.CityBean;
import com.galdarix.cabinet.postman.entity.ProvinceBean;
import com.galdarix.cabinet.postman.entity.RegistNativeInfo;
import com.galdarix.cabinet.postman.model.LoginBean;
import com.galdarix.cabinet.postman.model.RegistModel;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.AssetsDatabaseManager;
import com.galdarix.cabinet.postman.utils.CheckPswUtils;
import com.galdarix.cabinet.postman.utils.IntentUtil;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler. GET_SMS_CODE, CHECK_SMS_CODE, REQUEST_CODE_CAPTCHA and
     * PARSE_AREA_DATA start work; the others carry results or timer ticks, and each needs a
     * distinct value for the switch.
     */
    public static final int GET_SMS_CODE = 1001;
    public static final int GET_SMS_CODE_SUCCEED = 1002;
    public static final int GET_SMS_CODE_FAIL = 1003;
    public static final int CHECK_SMS_CODE = 1004;
    public static final int CHECK_SMS_CODE_SUCCEED = 1005;
    public static final int CHECK_SMS_CODE_FAIL = 1006;
    public static final int TIME_SECOND_CODE = 1007;
    public static final int PHONE_HAS_REGIST = 1008;
    public static final int REQUEST_CODE_CAPTCHA = 1009;
    public static final int RESULT_CODE_CAPTCHA_SUCCESS = 1010;
    public static final int PARSE_AREA_DATA = 1100;

    /**
     * Bundle key under which registNativeInfo is handed to UserRegisterInfoActivity.
     */
    public static final String REGIST_NATIVE_INFO = "REGIST_NATIVE_INFO";

    @BindView(R.id.account_editor)
    EditText mAccountText;

    @BindView(R.id.verify_code_editor)
    EditText mVerifyCodeText;

    @BindView(R.id.get_verify_code)
    TextView mGetVerifyCode;

    @BindView(R.id.password_editor)
    EditText mPasswordText;

    @BindView(R.id.confirm_password_editor)
    EditText mConfirmPasswordText;

    @BindView(R.id.protocol_check)
    CheckBox mAgreeCheckbox;

    @BindView(R.id.protocol)
    TextView mProtocolText;

    @BindView(R.id.im_delete_account)
    ImageView im_delete_account;

    @BindView(R.id.psw_checkbox)
    CheckBox psw_checkbox;

    @BindView(R.id.psw_confire_checkbox)
    CheckBox psw_confire_checkbox;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.back_img)
    ImageView backImg;

    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.tvareaname)
    TextView tvAreaName; //省份  和  城市名

    @BindView(R.id.tv_changearea)
    TextView tvChangeArea;//点击 更换地区

    /**
     * Mirrors mAgreeCheckbox. Read by both enable rules for btn_next and by the btn_next click
     * check.
     */
    private boolean isAgreeProtocol;

    private static final String TAG = UserRegisterActivity.class.getSimpleName();

    /**
     * One watcher instance is shared by all four text fields, so any edit re-runs the same enable
     * rules.
     */
    TextChange textChange = null;


    /**
     * Countdown value read by the timer thread with post-decrement, so ticks carry 60, 59, … 0;
     * the handler resets it to 60 when a 0 tick arrives.
     */
    private int seconds = 60;

    /**
     * True while the resend countdown is showing. Stops TextChange from re-enabling the get-code
     * button mid-countdown.
     */
    private boolean isCountDown = false;

    RegistModel model = null;

    /**
     * City name from SPUtil, falling back to a default. getProvinceList matches it against city
     * rows to store the city and province codes.
     */
    private String mCity;

    /**
     * Static, so every instance of this screen fills and forwards the same object.
     */
    static RegistNativeInfo registNativeInfo = new RegistNativeInfo();

    private SPUtil spUtil = null;

    @BindView(R.id.im_captcha)
    ImageView mImageViewCaptcha;

    @BindView(R.id.captcha_editor)
    EditText mEditTextCaptcha;

    /**
     * Token returned with the current captcha image and replaced on each refresh. The get-code
     * click refuses to request an SMS until it is set.
     */
    private String mCaptchaToken;

    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind so the bound views exist. spUtil must
        // exist before initView, which reads it, and mCity must be set before the posted
        // PARSE_AREA_DATA message runs.
        setContentView(R.layout.activity_user_register);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        spUtil = new SPUtil(UserRegisterActivity.this);
        mCity = spUtil.getString("city","青岛市");
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleText.setText("注册");
        // Starts disabled; only TextChange and the agreement checkbox listener enable it.
        btn_next.setEnabled(false);
        // Shows the saved province and city, or the defaults when none are saved.
        tvAreaName.setText(spUtil.getString("province","山东省")+"  "+spUtil.getString("city","青岛市"));
    }

    private void initData() {
        // The model gets mHandler so its results arrive as messages handled below.
        model = new RegistModel(this, mHandler);
        // Takes the checkbox's layout state as the starting value, since the listener only fires
        // on later changes.
        isAgreeProtocol = mAgreeCheckbox.isChecked();
        mAgreeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // After updating the flag, this reapplies the same enable rule as TextChange,
                // because ticking the box changes no text and so fires no watcher.
                if (isChecked) {
                    isAgreeProtocol = true;
                } else {
                    isAgreeProtocol = false;
                }
                //设置下一步按钮是否可用
                btn_next.setEnabled(AppUtils.isMobile(mAccountText.getText()
                        .toString().trim()) && mVerifyCodeText.length() > 0 && mPasswordText.length() > 0
                        && mConfirmPasswordText.length() > 0 && isAgreeProtocol);
            }
        });

    }

    private void initListener() {

        textChange = new TextChange();
        // 设置EditText的变化监听
        mAccountText.addTextChangedListener(textChange);
        mVerifyCodeText.addTextChangedListener(textChange);
        mPasswordText.addTextChangedListener(textChange);
        mConfirmPasswordText.addTextChangedListener(textChange);
        tvChangeArea.setOnClickListener(this);
        // Area parsing is posted instead of called directly, so it runs on the main thread after
        // initialization has returned.
        mHandler.sendEmptyMessage(PARSE_AREA_DATA);
    }

    /**
     * Created without an explicit Looper, so it uses the creating thread's looper, the main
     * thread. Timer ticks therefore update views safely through this handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SMS_CODE: {
                    String phoneNumber = mAccountText.getText().toString().trim();
                    String captcha = mEditTextCaptcha.getText().toString().trim();
                    // Sends the SMS request with the captcha token and the typed captcha, then
                    // starts the countdown at once without waiting for the result.
                    model.sendSMS(phoneNumber,mCaptchaToken,captcha);
                     mGetVerifyCode.setEnabled(false);
                    // Fires immediately and then every 1000 ms. Ticks 60 down to 1 show the
                    // "resend after" text; the 0 tick restores the button.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // 需要做的事:发送消息
                            mHandler.obtainMessage(TIME_SECOND_CODE, seconds--).sendToTarget();
                        }
                    }, 0, 1000);
                    break;
                }
                case GET_SMS_CODE_SUCCEED:
                    ToastUtils.show(UserRegisterActivity.this, "验证码发送成功");
                    break;
                case GET_SMS_CODE_FAIL:
                    //验证码发送失败后,自动刷新验证码
                    mHandler.sendEmptyMessage(REQUEST_CODE_CAPTCHA);
                    // Error text from the model is expected in msg.obj and is shown as a toast.
                    String message = msg.obj.toString();
                    ToastUtils.show(UserRegisterActivity.this, "" + message);
                    mGetVerifyCode.setEnabled(true);
                    // Stops the running countdown before replacing it.
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    // A 100 ms timer posting 0 ends the countdown quickly: the first 0 tick in
                    // TIME_SECOND_CODE cancels this timer, re-enables the button and resets
                    // seconds to 60.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.obtainMessage(TIME_SECOND_CODE, 0).sendToTarget();

                        }
                    }, 0, 100);
                    break;
                case CHECK_SMS_CODE:
                    // Checks the trimmed phone number and SMS code with the server. On success the
                    // handler gets CHECK_SMS_CODE_SUCCEED; on failure it gets CHECK_SMS_CODE_FAIL.
                    model.checkSMS(mAccountText.getText().toString().trim(), mVerifyCodeText.getText().toString().trim());
                    break;
                case CHECK_SMS_CODE_SUCCEED:
                    // Only the phone number and the trimmed password are stored here; the next
                    // screen gets the rest through the same object.
                    registNativeInfo.setUserPhone(mAccountText.getText().toString().trim());
                    registNativeInfo.setUserPassWord(mPasswordText.getText().toString().trim());
                    Log.d(TAG, "userPhone=>" + registNativeInfo.getUserPhone() + "<<==userName=>>" + registNativeInfo.getUserName());
                    Intent intent = new Intent(UserRegisterActivity.this, UserRegisterInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(REGIST_NATIVE_INFO, registNativeInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case CHECK_SMS_CODE_FAIL:
                    //验证码验证失败后,自动刷新验证码
                    mHandler.sendEmptyMessage(REQUEST_CODE_CAPTCHA);
                    ToastUtils.show(UserRegisterActivity.this, "验证码输入有误，请重新输入");
                    break;
                case TIME_SECOND_CODE:
                    // obtainMessage boxed the int into an Integer, so this cast unboxes it.
                    int sec = (int) msg.obj;
                    // 当timer计时倒是0时
                    if (sec == 0) {
                        isCountDown = false;
                        mGetVerifyCode.setEnabled(true);
                        mGetVerifyCode.setText(R.string.get_verify_code);
                        // Cancels whichever timer posted the tick. Resetting seconds makes the
                        // next request count from 60 again.
                        timer.cancel();// 结束发送消息
                        seconds = 60;
                    } else {
                        isCountDown = true;
                        mGetVerifyCode.setEnabled(false);
                        // The string resource is formatted with the remaining seconds.
                        String str = getResources().getString(R.string.afterSecondsResend, sec);
                        mGetVerifyCode.setText(str);
                    }
                    break;
                case REQUEST_CODE_CAPTCHA:{
                    // Fetches a new captcha image and token. Triggered by onResume, by tapping the
                    // image, and after an SMS send or check fails, so each attempt uses a fresh
                    // captcha.
                    model.requestCaptcha();
                    break;
                }
                case RESULT_CODE_CAPTCHA_SUCCESS:{
                    // A null bean leaves the previous image and token in place.
                    LoginBean loginBean = (LoginBean) msg.obj;
                    if(loginBean != null){
                        // getData holds the image as base64, which is decoded to a Bitmap; the
                        // token from the same response must go with this image.
                        Bitmap bitmap = CheckPswUtils.base64ToBitmap(loginBean.getData());
                        mCaptchaToken = loginBean.getCaptchaToken();
                        mImageViewCaptcha.setImageBitmap(bitmap);
                    }
                    break;
                }
                case PARSE_AREA_DATA:{
                    // Opens the bundled database by file name and keeps it in db1 for
                    // getProvinceList.
                    AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
                    //获取数据库
                    db1 = mg.getDatabase("provinceandcity.db");
                    getProvinceList();
                    break;
                }
            }
        }
    };

    /**
     * Set only by the PARSE_AREA_DATA case; getProvinceList depends on it being set first.
     */
    private SQLiteDatabase db1 = null;
    /**
     * Rebuilds AppApplication.mProvinceList. It reads every province row, then every city row,
     * then gives each province the cities whose provinceid matches. The nested loop costs
     * provinces × cities comparisons.
     */
    private void getProvinceList() {
        // Clearing first keeps repeated runs from adding duplicate provinces.
        AppApplication.mProvinceList.clear();
        Cursor provinceCursor = db1.query("province", null, null, null, null, null, null);
        if(provinceCursor != null){
            while (provinceCursor.moveToNext()){
                ProvinceBean bean = new ProvinceBean();
                bean.setProvinceid(provinceCursor.getInt(provinceCursor.getColumnIndex("provinceid")));
                bean.setProvincename(provinceCursor.getString(provinceCursor.getColumnIndex("province")));
                AppApplication.mProvinceList.add(bean);
            }
        }
        provinceCursor.close();

        List<CityBean> cityList = new ArrayList<>();
        Cursor cursor = db1.query("city", null, null, null, null, null, null);
        if(cursor != null){
            cityList.clear();
            while (cursor.moveToNext()){
                CityBean bean = new CityBean();
                bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
                bean.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                bean.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                // When a row's city name equals mCity, its cityid and provinceid are saved as
                // strings under cityCode and provinceCode. If several rows share the name, the
                // last one wins; if none matches, the stored codes stay unchanged.
                if(!TextUtils.isEmpty(mCity) && !TextUtils.isEmpty(bean.getCity())
                        && mCity.equals(bean.getCity())){
                    PreferencesUtils.putString(UserRegisterActivity.this,"cityCode",bean.getCityid()+"");
                    PreferencesUtils.putString(UserRegisterActivity.this,"provinceCode",bean.getProvinceid()+"");
                }
                cityList.add(bean);
            }
        }
        cursor.close();
        //把地市对应省份封装好
        for(int i = 0 ;i < AppApplication.mProvinceList.size() ;i++){
            int provinceId = AppApplication.mProvinceList.get(i).getProvinceid();
            Log.d(TAG, "<<==重要==>>>provinceId === >>>" + provinceId +"<<==position==>>" + i);
            // Each province gets its own new list, so a province with no matching cities ends up
            // with an empty list rather than null.
            List<CityBean> cityList_p = new ArrayList<>();
            for(int j = 0;j < cityList.size();j++){
                if(cityList.get(j).getProvinceid() == provinceId){
                    cityList_p.add(cityList.get(j));
                }
            }
            AppApplication.mProvinceList.get(i).setmList(cityList_p);
        }
    }

    /**
     * Handles the ids in the annotation list, plus tv_changearea, which is wired by
     * setOnClickListener in initListener.
     */
    @Override
    @OnClick({R.id.psw_checkbox, R.id.im_delete_account, R.id.get_verify_code, R.id.protocol, R.id.btn_next,R.id.psw_confire_checkbox,
            R.id.back_img,R.id.im_captcha})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.psw_confire_checkbox:{
                // Switching the transformation method shows or hides the confirm password; the
                // cursor is then moved back to the end of the text.
                if (psw_confire_checkbox.isChecked()) {
                    mConfirmPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                    CharSequence charSequence1 = mConfirmPasswordText.getText();
                    // The cast works because an EditText's text is Editable, which extends
                    // Spannable.
                    Spannable spanText = (Spannable) charSequence1;
                    Selection.setSelection(spanText, charSequence1.length());
                } else {
                    mConfirmPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                    CharSequence charSequence1 = mConfirmPasswordText.getText();
                    Spannable spanText = (Spannable) charSequence1;
                    Selection.setSelection(spanText, charSequence1.length());
                }
                break;
            }

            // Same show/hide and cursor handling as above, for the main password field.
            case R.id.psw_checkbox:
                if (psw_checkbox.isChecked()) {
                    mPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                    CharSequence charSequence = mPasswordText.getText();
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                } else {
                    mPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                    CharSequence charSequence = mPasswordText.getText();
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.im_delete_account:
                mAccountText.setText("");
                break;
            // Checks run in order: empty phone, no captcha token (image not loaded), empty captcha
            // input, phone format, network. The first failure shows a toast, and GET_SMS_CODE is
            // posted only if all pass.
            case R.id.get_verify_code:
                String phone = mAccountText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(UserRegisterActivity.this, "手机号为空号，请重新输入！");
                    return;
                }
                if (!ValidateUtils.validateString(mCaptchaToken)){
                    ToastUtils.show(this,R.string.warning_captcha_image_load_failed);
                    return;
                }
                if (!ValidateUtils.validateString(mEditTextCaptcha.getText().toString())){
                    ToastUtil.showToast(UserRegisterActivity.this, R.string.warning_input_img_captcha);
                    return;
                }
                if (AppUtils.isMobile(phone)) {
                    if (!NetworkUtils.isNetworkAvailable(UserRegisterActivity.this)) {
                        ToastUtils.show(UserRegisterActivity.this, "请检查您的网络!");
                        return;
                    }
                    mHandler.sendEmptyMessage(GET_SMS_CODE);
                } else {
                    ToastUtils.show(UserRegisterActivity.this, "手机号无效，请重新输入!");
                }
                break;
            case R.id.protocol:
                // Opens the registration agreement in LocalWebActivity, passing a title and a url
                // in the bundle.
                Bundle bundle = new Bundle();
                bundle.putString("title", "注册协议");
                bundle.putString("url", "https://agreement.example/#/agreement");
                IntentUtil.startActivity(UserRegisterActivity.this, LocalWebActivity.class, bundle);
                break;
            // Validation runs in order, and the first failure toasts and returns. A password that
            // passes checkPas is still rejected at 5 or 19 characters by the 6–18 rule. The length
            // rule uses the trimmed password but the untrimmed confirmation.
            case R.id.btn_next: {
                if (TextUtils.isEmpty(mAccountText.getText().toString().trim())) {
                    ToastUtil.showToast(UserRegisterActivity.this, "手机号为空号，请重新输入！");
                    return;
                }
                if (!AppUtils.isMobile(mAccountText.getText().toString().trim())) {
                    ToastUtils.show(UserRegisterActivity.this, "手机号无效，请重新输入!");
                    return;
                }

                if (TextUtils.isEmpty(mVerifyCodeText.getText().toString())) {
                    ToastUtil.showToast(UserRegisterActivity.this, "验证码为空号，请重新输入！");
                    return;
                }
                if (TextUtils.isEmpty(mPasswordText.getText().toString().trim()) || TextUtils.isEmpty(mConfirmPasswordText.getText().toString())) {
                    ToastUtil.showToast(UserRegisterActivity.this, "密码不能为空，请重新输入！");
                    return;
                }
                if(!CheckPswUtils.checkPas(mPasswordText.getText().toString().trim())){
                    ToastUtil.showToast(UserRegisterActivity.this, "密码过于简单，请重新设置！");
                    return;
                }
                if (mPasswordText.getText().toString().trim().length()<6 || mPasswordText.getText().toString().trim().length()>18 ||
                        mConfirmPasswordText.getText().toString().length()<6 || mConfirmPasswordText.getText().toString().length()>18){
                    ToastUtil.showToast(UserRegisterActivity.this, "密码和验证密码长度必须在6-18位之间");
                    return;
                }
                // Compares the untrimmed texts. On a match with agreement it posts CHECK_SMS_CODE;
                // the next screen opens only on CHECK_SMS_CODE_SUCCEED.
                if (mPasswordText.getText().toString().equals(mConfirmPasswordText.getText().toString())) {
                    if (isAgreeProtocol) {
                        mHandler.sendEmptyMessage(CHECK_SMS_CODE);
                    } else {
                        ToastUtil.showToast(UserRegisterActivity.this, "请同意我们的使用条款和隐私政策");
                    }

                } else {
                    ToastUtil.showToast(UserRegisterActivity.this, "两次输入密码不一致");
                }
                break;
            }
            case R.id.tv_changearea:{
                // The chosen province and city come back through onNewIntent as the extras
                // "province" and "city".
                startActivity(new Intent(UserRegisterActivity.this,ProvinceChooseActivity.class));
                break;
            }

            case R.id.im_captcha:{
                // 刷新验证码
                mHandler.sendEmptyMessage(REQUEST_CODE_CAPTCHA);
                break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means returning from the agreement, area chooser or next
        // screen always brings a new captcha and token.
        mHandler.sendEmptyMessage(REQUEST_CODE_CAPTCHA);
    }


    /**
     * Keeps the get-code button, the delete icon and btn_next in step with the field contents.
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // During a countdown the button stays disabled. Otherwise it is enabled whenever the
            // account text is exactly 11 characters; only the length is checked here, and isMobile
            // is checked later on click.
            if (!isCountDown) {
                mGetVerifyCode.setEnabled(11 == mAccountText.length());
            }
            // The clear icon shows only when there is text to clear.
            im_delete_account.setVisibility(mAccountText.length() > 0 ? View.VISIBLE : View.GONE);
            // Next needs a valid mobile number, non-empty code, password and confirmation, and
            // agreement to the protocol.
            btn_next.setEnabled(AppUtils.isMobile(mAccountText.getText()
                    .toString().trim()) && mVerifyCodeText.length() > 0 && mPasswordText.length() > 0
                    && mConfirmPasswordText.length() > 0 && isAgreeProtocol);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Replaced on each SMS request or failure; the handler and onDestroy both use it.
     */
    private Timer timer;

    @Override
    public void onDestroy() {
        // Cancels the timer so no ticks are posted to the handler after the screen is destroyed.
        if(null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see the latest area choice.
        setIntent(intent);
        Log.d("UserRegisterActivity","onNewIntent()");
        String province = intent.getStringExtra("province");
        String city = intent.getStringExtra("city");
        Log.d(TAG,"mProvince = >"+province+"<<==mCity=>>"+city);
        // The label updates when at least one of the extras is non-empty. The stored province and
        // city preferences are not changed here.
        if((!TextUtils.isEmpty(province) && province != null) ||
                (!TextUtils.isEmpty(city) && city != null)){
            tvAreaName.setText(province+"  "+city);
        }
    }
    
}
