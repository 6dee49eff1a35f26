/*
 * Collects a carry-over amount and a recipient phone number (typed twice), checks them against the
 * account balance passed in the launching extras, and posts the transfer to the server after a
 * confirmation dialog. Three TextWatchers keep the shared flags isSubmit, isDeleteF and isDeleteS
 * and the button and icon styling in step as the user types. A submit tap runs the validation
 * chain, then the dialog's positive button starts OrderAsynkTask. Its reply goes through handler,
 * which opens BalanceCarryResultActivity on success.
 */
package com.galdarix.cabinet.postman.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.Info;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.widget.BalanceCarryDialog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BalanceCarryActivity extends BaseActivity implements BaseActivityInterface {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.et_balancecarry)
    EditText etBalancecarry;
    @BindView(R.id.et_balancephone_f)
    EditText etBalancephoneF;
    @BindView(R.id.iv_delete_f)
    ImageView ivDeleteF;
    @BindView(R.id.et_balancephone_s)
    EditText etBalancephoneS;
    @BindView(R.id.iv_delete_s)
    ImageView ivDeleteS;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Launching extras; the "balance" string is shown in initView and parsed with Double.valueOf
     * on every limit check, so it must be a numeric string.
     */
    private Bundle bundle;
    private SPUtil spUtil;
    /**
     * Read from SPUtil under "name" with a null default; sent as outAccount, included in the sign
     * string, and compared with the recipient so a user cannot carry over to this same account.
     */
    private String name;
    private String url;
    private ProgressDialog dialog;
    private BalanceCarryDialog balanceCarryDialog;

    /**
     * Captured from the second phone field at the moment of the submit tap; OrderAsynkTask reads
     * it later on its worker thread.
     */
    private String inAccount;
    /**
     * Amount text captured together with inAccount; it is sent as typed, for example "12.5", not
     * converted to cents.
     */
    private String amt;

    private static final int GET_DATA = 1001;
    /**
     * True only after a watcher has seen a matching, valid pair of phones and an amount within the
     * balance; the submit path will not open the confirmation dialog without it.
     */
    private boolean isSubmit = false;

    /**
     * True while the field's icon shows the clear image, so tapping it empties the field; false
     * when the field is empty or the icon shows the check mark, and then the tap is ignored.
     */
    private boolean isDeleteF = false;
    private boolean isDeleteS = false;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_balance_carry);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        spUtil = new SPUtil(BalanceCarryActivity.this);
        name = spUtil.getString("name", null);

        initView();
        initData();
    }

    @Override
    public void initView() {
        titleText.setText("余额结转");
        bundle = getIntent().getExtras();
        // The balance is displayed exactly as the extra holds it, with no formatting.
        tvBalance.setText("账户余额：￥" + bundle.getString("balance"));
    }

    @Override
    public void initData() {
        etBalancecarry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the amount to two decimals: for "12.345" the dot is at index 2,
                // lengthAfter = 6 - 1 - 2 = 3, so the text becomes subSequence(0, 5) = "12.34"
                // with the cursor at the end; setText calls this watcher again with the shorter
                // text.
                if (s.toString().contains(".")) {
                    // lengthAfter 小数后面有几位
                    int lengthAfter = s.length() - 1 - s.toString().indexOf(".");
                    if (lengthAfter > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etBalancecarry.setText(s);
                        etBalancecarry.setSelection(s.length());
                    }
                }
                // A bare "." becomes "0." and the cursor goes after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etBalancecarry.setText(s);
                    etBalancecarry.setSelection(2);
                }

                // Blocks leading zeros: "05" is cut back to "0" and the rest of this pass is
                // skipped; "0.5" passes because its second character is the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etBalancecarry.setText(s.subSequence(0, 1));
                        etBalancecarry.setSelection(1);
                        return;
                    }
                }
                // "0.00" is cut back to "0.0", so the amount cannot grow into a two-decimal zero.
                if (s.toString().startsWith("0.00")) {
                    etBalancecarry.setText(s.subSequence(0, 3));
                    etBalancecarry.setSelection(3);
                    return;
                }

                // The button state is reevaluated only when the second phone is filled, is a
                // mobile number and equals the first; otherwise typing an amount leaves the button
                // as it is.
                if (TextUtils.isEmpty(etBalancephoneS.getText().toString())) {

                } else {
                    if (AppUtils.isMobile(etBalancephoneS.getText().toString())) {
                        if (etBalancephoneF.getText().toString().equals(etBalancephoneS.getText().toString())) {
                            // Both sides are scaled by 100 before comparing: balance "50.00" and
                            // amount "50" give 5000 < 5000, false, so the button is enabled;
                            // "50.01" gives 5000 < 5001, true, so it is disabled.
                            if (!TextUtils.isEmpty(etBalancecarry.getText().toString())
                                    && !(Double.valueOf(bundle.getString("balance")) * 100 < Double.valueOf(etBalancecarry.getText().toString()) * 100)) {
                                btSubmit.setBackgroundResource(R.drawable.selector_red_corners_button);
                                btSubmit.setTextColor(getResources().getColor(R.color.color_white));
                                isSubmit = true;
                            } else {
                                btSubmit.setBackgroundResource(R.drawable.shape_red_round_button);
                                btSubmit.setTextColor(getResources().getColor(R.color.allText_red_color));
                                isSubmit = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etBalancephoneF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the first phone always disables the button, whatever the other fields
                // hold.
                if (!TextUtils.isEmpty(s)) {
                    ivDeleteF.setVisibility(View.VISIBLE);
                    isDeleteF = true;
                } else {
                    ivDeleteF.setVisibility(View.GONE);
                    isDeleteF = false;
                    btSubmit.setBackgroundResource(R.drawable.shape_red_round_button);
                    btSubmit.setTextColor(getResources().getColor(R.color.allText_red_color));
                    isSubmit = false;
                }
                // Overrides the flag set just above: a valid mobile number shows the check mark
                // and makes the icon tap do nothing; anything else shows the clear image that
                // empties the field.
                if (AppUtils.isMobile(s.toString())) {
                    ivDeleteF.setImageResource(R.mipmap.invoice_icon_correct);
                    isDeleteF = false;
                } else {
                    ivDeleteF.setImageResource(R.mipmap.invoice_icon_clear);
                    isDeleteF = true;
                }

                // The second field's icon depends on the first, so changing the first phone
                // re-checks the second against the new text.
                if (TextUtils.isEmpty(etBalancephoneS.getText().toString())) {

                } else {
                    if (AppUtils.isMobile(etBalancephoneS.getText().toString())) {
                        if (s.toString().equals(etBalancephoneS.getText().toString())) {
                            ivDeleteS.setImageResource(R.mipmap.invoice_icon_correct);
                            isDeleteS = false;
                            // With an empty amount the button keeps its current style; the amount
                            // watcher sets it once an amount is typed.
                            if (TextUtils.isEmpty(etBalancecarry.getText().toString())) {

                            } else {
                                if (!(Double.valueOf(bundle.getString("balance")) * 100 < Double.valueOf(etBalancecarry.getText().toString()) * 100)) {
                                    btSubmit.setBackgroundResource(R.drawable.selector_red_corners_button);
                                    btSubmit.setTextColor(getResources().getColor(R.color.color_white));
                                    isSubmit = true;
                                }
                            }
                        } else {
                            // A mismatch with the second phone marks the second field as clearable
                            // and disables the button.
                            ivDeleteS.setImageResource(R.mipmap.invoice_icon_clear);
                            isDeleteS = true;
                            btSubmit.setBackgroundResource(R.drawable.shape_red_round_button);
                            btSubmit.setTextColor(getResources().getColor(R.color.allText_red_color));
                            isSubmit = false;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etBalancephoneS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    ivDeleteS.setVisibility(View.VISIBLE);
                    isDeleteS = true;
                } else {
                    ivDeleteS.setVisibility(View.GONE);
                    isDeleteS = false;
                    btSubmit.setBackgroundResource(R.drawable.shape_red_round_button);
                    btSubmit.setTextColor(getResources().getColor(R.color.allText_red_color));
                    isSubmit = false;
                }
                // The second phone is accepted only when it equals the first and the first passes
                // AppUtils.isMobile; the second's own format is not checked separately because the
                // two must be equal.
                if (s.toString().equals(etBalancephoneF.getText().toString())
                        && AppUtils.isMobile(etBalancephoneF.getText().toString())) {
                    ivDeleteS.setImageResource(R.mipmap.invoice_icon_correct);
                    isDeleteS = false;
                    if (TextUtils.isEmpty(etBalancecarry.getText().toString())) {

                    } else {
                        // Same scaled comparison as in the amount watcher: the button becomes
                        // enabled only when the amount is no more than the balance.
                        if (!(Double.valueOf(bundle.getString("balance")) * 100 < Double.valueOf(etBalancecarry.getText().toString()) * 100)) {
                            btSubmit.setBackgroundResource(R.drawable.selector_red_corners_button);
                            btSubmit.setTextColor(getResources().getColor(R.color.color_white));
                            isSubmit = true;
                        }
                    }
                } else {
                    ivDeleteS.setImageResource(R.mipmap.invoice_icon_clear);
                    isDeleteS = true;
                    btSubmit.setBackgroundResource(R.drawable.shape_red_round_button);
                    btSubmit.setTextColor(getResources().getColor(R.color.allText_red_color));
                    isSubmit = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.back_img, R.id.iv_delete_f, R.id.iv_delete_s, R.id.bt_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.iv_delete_f:
                // The icon clears its field only while its flag is true, that is when it shows the
                // clear image.
                if (isDeleteF) {
                    etBalancephoneF.setText("");
                }
                break;
            case R.id.iv_delete_s:
                if (isDeleteS) {
                    etBalancephoneS.setText("");
                }
                break;
            case R.id.bt_submit:
                inAccount = etBalancephoneS.getText().toString();
                amt = etBalancecarry.getText().toString();
                // Checks run in a fixed order and the first failure shows its toast: amount
                // present, amount no more than balance, first phone present, amount not zero,
                // phones equal, then isSubmit and the recipient differing from name.
                if (!TextUtils.isEmpty(etBalancecarry.getText().toString())) {
                    if (!(Double.valueOf(bundle.getString("balance")) * 100 < Double.valueOf(etBalancecarry.getText().toString()) * 100)) {
                        if (!TextUtils.isEmpty(etBalancephoneF.getText().toString())) {
                            if (!TextUtils.isEmpty(etBalancephoneF.getText().toString())) {
                                // Catches amounts that parse to zero, such as "0", "0." or "0.0",
                                // which the amount watcher still allows.
                                if (Double.valueOf(etBalancecarry.getText().toString()) * 100 == 0) {
                                    ToastUtils.show(BalanceCarryActivity.this, "结转金额不合法！");
                                } else {
                                    if (!etBalancephoneF.getText().toString().equals(etBalancephoneS.getText().toString())) {
                                        ToastUtils.show(BalanceCarryActivity.this, "两次输入的手机号不一致！");
                                    } else {
                                        // When isSubmit is false this tap shows nothing and does
                                        // nothing.
                                        if (isSubmit) {
                                            if (inAccount.equals(name)) {
                                                ToastUtils.show(BalanceCarryActivity.this, "收款账号不能为当前登录账号！");
                                            } else {
                                                balanceCarryDialog = new BalanceCarryDialog(BalanceCarryActivity.this);
                                                balanceCarryDialog.setNegativeOnclickListener(new BalanceCarryDialog.onNegativeOnclickListener() {
                                                    @Override
                                                    public void onNegativeClick() {
                                                        balanceCarryDialog.dismiss();
                                                    }
                                                });
                                                balanceCarryDialog.setPositiveOnclickListener(new BalanceCarryDialog.onPositiveOnclickListener() {
                                                    @Override
                                                    public void onPositiveClick() {
                                                        balanceCarryDialog.dismiss();
                                                        // The progress dialog stays up until onPostExecute
                                                        // (on failure) or handler (on a reply) dismisses it.
                                                        dialog = ProgressDialog.show(BalanceCarryActivity.this, getString(R.string.app_tip), "加载中...");
                                                        dialog.show();
                                                        // url must be set before the task runs, since
                                                        // doInBackground reads it.
                                                        url = ContactValues.URL_BALANCE_CARRY;
                                                        new OrderAsynkTask().execute();
                                                    }
                                                });
                                                balanceCarryDialog.show();
                                            }
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.show(BalanceCarryActivity.this, "您还没有输入要结转的手机号！");
                            }
                        } else {
                            ToastUtils.show(BalanceCarryActivity.this, "您还没有输入要结转的手机号！");
                        }
                    } else {
                        ToastUtils.show(BalanceCarryActivity.this, "结转金额不能大于账户余额！");
                    }
                } else {
                    ToastUtils.show(BalanceCarryActivity.this, "您还没有输入要结转的金额");
                }
                break;
        }
    }

    /**
     * Performs the POST off the main thread; execute() is called with no parameters, and the body
     * is built from the activity's fields instead.
     */
    private class OrderAsynkTask extends AsyncTask<RequestBody, Void, String> {
        OkHttpClient client = new OkHttpClient();
        String result = null;

        @Override
        protected String doInBackground(RequestBody... params) {
            // The MD5 input joins amt, inAccount and outAccount, in that order, with a fixed key;
            // the server is expected to rebuild the same string to check the sign field.
            String dataMD5 = DigestUtils.getMD5("amt="+amt+"&inAccount="+inAccount+"&outAccount="+name+"&key="+"YOUR_SIGN_KEY");
            RequestBody bodyparams = new FormBody.Builder()
                    .add("outAccount", name)
                    .add("inAccount", inAccount)
                    .add("amt", amt)
                    .add("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==")
                    .add("token", AppApplication.getToken())
                    .add("sign", dataMD5)
                    .add("appVersion", "4.17.1")
                    .add("userMobile", spUtil.getString("name", ""))
                    .add("userCityCode", UserUtil.getUserCityCode())
                    .build();

            final Request request = new Request.Builder()
                    .url(url)
                    .post(bodyparams)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A non-2xx status is turned into an IOException and caught below, so result stays
                // null and onPostExecute shows the failure toast.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return result;
    }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A non-null body is handed to handler as GET_DATA with the raw JSON as msg.obj.
            if (!(s == null)) {
                handler.obtainMessage(GET_DATA, s).sendToTarget();
            } else {
                dialog.dismiss();
                ToastUtils.show(BalanceCarryActivity.this, "余额结转失败");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    dialog.dismiss();
                    String jsonStr = (String) msg.obj;
                    Gson gson = new Gson();
                    Info info = gson.fromJson(jsonStr, Info.class);
                    // "200" means success; "500" shows the server's own message; any other code
                    // shows a generic failure toast.
                    if (info.infoCode.equals("200")) {
                        ToastUtils.show(BalanceCarryActivity.this, "余额结转成功");
                        // These keys are the ones BalanceCarryResultActivity reads; the amount
                        // gets a "元" suffix here.
                        Bundle bundle = new Bundle();
                        bundle.putString("balanceAmt", info.balanceAmt);
                        bundle.putString("carryamount", etBalancecarry.getText().toString() + "元");
                        bundle.putString("carryphone", etBalancephoneS.getText().toString());
                        bundle.putString("creteTime", info.creteTime);
                        gotoActivity(BalanceCarryResultActivity.class, false, bundle);
                        // Finishing here keeps this form from returning when the result screen is
                        // closed.
                        finish();
                    } else {
                        if (info.infoCode.equals("500")) {
                            ToastUtils.show(BalanceCarryActivity.this, info.message);
                        } else {
                            ToastUtils.show(BalanceCarryActivity.this, "余额结转失败");
                        }
                    }
                    break;
            }
        }
    };
}
