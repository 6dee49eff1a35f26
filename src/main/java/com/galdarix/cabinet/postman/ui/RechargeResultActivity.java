/*
 * Shows the result of a wallet recharge. On creation it takes the pay type from the launching
 * intent and a trade number stored in preferences, then asks HttpHelper for the details of that
 * finished recharge. While the request runs, a spinner takes the place of the result panel and the
 * confirm button. The JsonHandler callbacks then either fill the panel with amounts, balance, time
 * and pay method, or hide it and show a retry toast. Pressing confirm posts an EventUtil("2") on
 * the default EventBus and closes the screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.RechargeResult;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.TextUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class RechargeResultActivity extends BaseActivity implements BaseActivityInterface {
    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.rl_rechargesuccess)
    RelativeLayout rlRechargesuccess;

    @BindView(R.id.tv_pay_amount)
    TextView tvPayAmount;
    @BindView(R.id.tv_paytype)
    TextView tvPayType;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_account_balance)
    TextView tvAccountBalance;
    @BindView(R.id.bt_affirm)
    Button btAffirm;

    @BindView(R.id.spin_kit)
    SpinKitView spinKit;

    @BindView(R.id.tv_success_amount)
    TextView tvSuccessAmount;

    /**
     * Pay type from the launching intent, 0 when the extra is absent; it is sent unchanged with
     * the detail request.
     */
    private  int mPayType   =0;
    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind, otherwise the bound views would not be
        // found.
        setContentView(R.layout.activity_recharge_result);
        // spUtil has to exist before initData reads the trade number from it.
        spUtil          = new SPUtil(this);
        ButterKnife.bind(this);
        // Read before initData, because getRechargeDetail passes it to the request.
        mPayType        = getIntent().getIntExtra("payType",0);
        // initView runs first so the spinner already has its drawable when onRequestStart makes it
        // visible.
        initView();
        initData();

    }

    @Override
    public void initView() {
        Circle foldingCube = new Circle();
        spinKit.setIndeterminateDrawable(foldingCube);
    }

    @Override
    public void initData() {
        titleText.setText(R.string.wallet_recharge);
        // The back arrow is hidden, which leaves the confirm button as the on-screen way out.
        backImg.setVisibility(View.GONE);
        // Trade number saved under "rechargeTradeWaterNo", with null passed as the fallback; it
        // identifies which recharge to look up.
        tradewaterno  = spUtil.getString("rechargeTradeWaterNo",null);
        Log.d("tradewaterno","tradewaterno == >>>>"+tradewaterno);
        getRechargeDetail();
    }

    @OnClick({ R.id.bt_affirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_affirm:

            // Broadcasts the "2" event to subscribers before this screen closes.
            EventBus.getDefault().post(new EventUtil("2"));
            finish();

                break;
            default:
                break;
        }

    }

    private SPUtil spUtil;
    private String tradewaterno;
    // 获取充值结果详情
    public void getRechargeDetail() {
        HttpHelper help = new HttpHelper();
        // Every callback below changes the same three views: the spinner, the result panel and the
        // confirm button.
        help.getRechargeFinishedDetail(this, tradewaterno, mPayType, new JsonHandler<RechargeResult>() {

            @Override
            public void onRequestStart() {
                spinKit.setVisibility(View.VISIBLE);
                rlRechargesuccess.setVisibility(View.GONE);
                btAffirm.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(RechargeResult data, String jsonString) {
                spinKit.setVisibility(View.GONE);
                rlRechargesuccess.setVisibility(View.VISIBLE);
                btAffirm.setVisibility(View.VISIBLE);
                if (data != null) {
                    // Code "3" shows the UnionPay label and "2" the Alipay label; any other code
                    // leaves tvPayType as the layout set it.
                    if(data.payType.equals("3")) {
                        tvPayType.setText("银联支付");
                    } else if(data.payType.equals("2")) {
                        tvPayType.setText("支付宝支付");
                    }
                    // Both amounts arrive as strings. Their double sum becomes a string, for
                    // example "100" and "20" give "120.0".
                    double amount = Double.valueOf(data.amount);
                    double amountGift = Double.valueOf(data.amountGift);
                    String  amountsu    = amount+amountGift+"";
                    String total;
                    // With no gift the line is the label, the rounded sum and " 元". For example,
                    // amount 50 and gift 0 give the label followed by the rounded 50.0.
                    if(Double.valueOf(amountGift) == 0) {
                        total   = getResources().getString(R.string.account_success_amount) + MathExtend.round(amountsu+"",2) +" 元";
                    } else {
                        // With a gift the line also shows the breakdown. Amount 100 and gift 20
                        // give the label, the rounded 120.0, then " (" + rounded 100 + "+赠送" +
                        // rounded 20 + ") 元".
                        total = getResources().getString(R.string.account_success_amount) + MathExtend.round(amountsu+"",2)+" ("+MathExtend.round(amount+"",2) +"+赠送"+ MathExtend.round(amountGift+"",2) +") 元";
                    }

                    // Everything from index 5 of total onward is handed to TextUtil as the part to
                    // color green, so the label's first five characters keep the default color.
                    String amountTemp = total.substring(5);
                    TextUtil.setTextViewFormatString(tvSuccessAmount, total, amountTemp, getResources().getColor(R.color.text_green2_color), 1);

                    // Paid amount and new balance are shown exactly as the server sent them,
                    // without rounding.
                    tvPayAmount.setText(data.amount + "元");
                    tvAccountBalance.setText(data.amountNew+"元");
                    tvPayTime.setText(data.updateTime);
                }


            }

            @Override
            public void onRequestFailure(String msg) {
                // On failure all three views are hidden, so only the toast tells the user what
                // happened.
                spinKit.setVisibility(View.GONE);
                rlRechargesuccess.setVisibility(View.GONE);
                btAffirm.setVisibility(View.GONE);
                ToastUtils.show(RechargeResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestTokenTimeout() {
                spinKit.setVisibility(View.GONE);
                rlRechargesuccess.setVisibility(View.GONE);
                btAffirm.setVisibility(View.GONE);
                ToastUtils.show(RechargeResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                spinKit.setVisibility(View.GONE);
                // Unlike the other failure callbacks, this one leaves the result panel and confirm
                // button visible, so the user can still leave with confirm.
                rlRechargesuccess.setVisibility(View.VISIBLE);
                btAffirm.setVisibility(View.VISIBLE);
                ToastUtils.show(RechargeResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestException(String msg, Throwable ex) {
                spinKit.setVisibility(View.GONE);
                rlRechargesuccess.setVisibility(View.GONE);
                btAffirm.setVisibility(View.GONE);
                ToastUtils.show(RechargeResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestJson(String jsonString) {

            }
        });
    }

}
