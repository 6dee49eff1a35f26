/*
 * Builds the courier account screen: wallet balance, order badges, an update dot, a QR code,
 * settings rows and account actions. Loading is delegated to MineModel: initDate asks it for
 * integral, update info, orders, order counts and the wallet. The model answers through the
 * onMineListener callbacks below, which fill the badges and the balance. initDate runs in
 * onCreateView and again on every onResume, and onStart refreshes the wallet, so the data reloads
 * whenever the screen returns. The fragment is registered with EventBus from onCreateView until
 * onDestroy, and a "收到转账" event triggers another wallet request.
 */
package com.galdarix.cabinet.postman.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.zxing.Utils;
import com.google.zxing.WriterException;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.entity.AllOrdered;
import com.galdarix.cabinet.postman.entity.Code;
import com.galdarix.cabinet.postman.entity.DownLoad;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.onMineListener;
import com.galdarix.cabinet.postman.model.MineModel;
import com.galdarix.cabinet.postman.ui.AboutUsActivity;
import com.galdarix.cabinet.postman.ui.AllOrderNewActivity;
import com.galdarix.cabinet.postman.ui.BalanceCarryActivity;
import com.galdarix.cabinet.postman.ui.BillActivity;
import com.galdarix.cabinet.postman.ui.BookedAllActivity;
import com.galdarix.cabinet.postman.ui.CommonIssueActivity;
import com.galdarix.cabinet.postman.ui.FeedBackActivity;
import com.galdarix.cabinet.postman.ui.LoginActivity;
import com.galdarix.cabinet.postman.ui.ModifyPwdActivity;
import com.galdarix.cabinet.postman.ui.MyCouponActivity;
import com.galdarix.cabinet.postman.ui.NoPasswordPayActivity;
import com.galdarix.cabinet.postman.ui.RechargeActivity;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.BadgeView;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.TextUtil;
import com.galdarix.cabinet.postman.widget.CancelAccountDialog;
import com.galdarix.cabinet.postman.widget.RowView;
import com.galdarix.cabinet.postman.widget.TextRightRowView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, onMineListener {
    private ImageView backImgMine;
    private TextView tvRightMine;
    private RowView mChangePassword, mExit, mFeedBack, mAboutUs, mCommonIssue, mCancellationAccount;
    private TextRightRowView mPhone;
    private TextView tvBalance, tvRecharge, tvBalancecarry, tvMyCoupon;
    private MineModel model;
    /**
     * Holds the balance text last written to tvBalance, including the 元 suffix.
     */
    private String balance;
    /**
     * Read from SPUtil key "name" with a null default; it is shown in the phone row and passed to
     * getAllOrderedCount.
     */
    private String name;
    private SPUtil spUtil;
    private BadgeView badgeView_us;
    /**
     * The only message code mHandler acts on; the message carries the QR text in msg.obj.
     */
    private static final int GENERATE_QR_CODE = 1001;
    private ImageView mQRCodeImage, valid_box;
    /**
     * bageView shows the summed available-box count on valid_box, and bageView_nopay shows the
     * unpaid-order count on non_pay_order.
     */
    private BadgeView bageView, bageView_nopay;
    private TextView non_pay_order, usText;
    private RelativeLayout rela_unpay, rela_all;
    private LinearLayout rela_ava, mNoPasswordLL;
    private TextRightRowView mNoPasswordPay;

    int badgeCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        spUtil = new SPUtil(mActivity);
        name = spUtil.getString("name", null);
        // The isRegistered check keeps a repeated onCreateView on the same instance from
        // registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        initDate();
        return view;
    }

    private void initView(View view) {
        backImgMine = view.findViewById(R.id.back_img_mine);
        backImgMine.setVisibility(View.GONE);
        tvRightMine = view.findViewById(R.id.tv_right_mine);
        tvBalance = view.findViewById(R.id.tv_balance);
        tvRecharge = view.findViewById(R.id.tv_recharge);
        tvMyCoupon = view.findViewById(R.id.tv_mycoupon);
        tvBalancecarry = view.findViewById(R.id.tv_balancecarry);
        mFeedBack = view.findViewById(R.id.mFeedBack);
        mQRCodeImage = view.findViewById(R.id.qr_code_image);
        mChangePassword = view.findViewById(R.id.mChangePassword);
        mAboutUs = view.findViewById(R.id.mAboutUs);
        mCancellationAccount = view.findViewById(R.id.cancellationaccount);
        mExit = view.findViewById(R.id.mExit);
        mCommonIssue = view.findViewById(R.id.common_issue);
        mPhone = view.findViewById(R.id.mPhone);
        usText = mAboutUs.findViewById(R.id.mWidgetRowLabel);
        valid_box = view.findViewById(R.id.valid_box);
        non_pay_order = view.findViewById(R.id.non_pay_order);
        rela_unpay = view.findViewById(R.id.rela_unpay);
        rela_ava = view.findViewById(R.id.rela_ava);
        rela_all = view.findViewById(R.id.rela_all);
        mNoPasswordLL = view.findViewById(R.id.mNoPasswordLL);
        mNoPasswordPay = view.findViewById(R.id.mNoPasswordPay);


        // Dot badge on the About Us label, shown by onUpdateLoad when a newer version exists. Its
        // text colour equals its background colour, so it reads as a plain 10dp dot.
        badgeView_us = new BadgeView(mActivity);
        badgeView_us.setBadgeMargin(5, 0, 0, 0);
        badgeView_us.setTargetView(usText);
        badgeView_us.setBackground(9, getResources().getColor(R.color.common_color));
        badgeView_us.setTextColor(getResources().getColor(R.color.common_color));
        badgeView_us.setWidth(AppUtils.dip2px(mActivity, 10));
        badgeView_us.setHeight(AppUtils.dip2px(mActivity, 10));

        bageView = new BadgeView(mActivity);
        bageView.setBadgeMargin(0, 0, 0, 10);
        bageView.setTargetView(valid_box);
        bageView.setBackground(9, getResources().getColor(R.color.common_color));
        bageView.setTextColor(getResources().getColor(R.color.color_white));


        bageView_nopay = new BadgeView(mActivity);
        bageView_nopay.setBadgeMargin(0, 0, 0, 10);
        bageView_nopay.setTargetView(non_pay_order);
        bageView_nopay.setBackground(9, getResources().getColor(R.color.common_color));
        bageView_nopay.setTextColor(getResources().getColor(R.color.color_white));

        initClickListener();

        // When isZto is false, the password-free pay row keeps the visibility set in the layout.
        if (AppApplication.isZto)
            mNoPasswordLL.setVisibility(View.VISIBLE);
    }

    /**
     * A new MineModel is created on every call, so each resume replaces the model and sends all of
     * these requests again.
     */
    private void initDate() {
        model = new MineModel(mActivity, this);
        model.getIntegral();
        model.getUpdateView();
        model.getAllOrder();
        model.getAllOrderedCount(name);
        model.getWalletByPhone();

        // The QR text travels through mHandler, so the bitmap is built when the main looper
        // handles the message, after initDate has returned.
        mHandler.obtainMessage(GENERATE_QR_CODE, model.getQRText()).sendToTarget();

        // With no user, every activity is finished and the login screen opened; the two lines
        // below still run on this fragment.
        if (AppApplication.getUser_2() == null) {
            AppApplication.finishAll();
            gotoActivity(LoginActivity.class);
        }
        // name is null when "name" was never stored in SPUtil.
        mPhone.setValueText(name);
        mPhone.hideActionBtn();

    }

    private void initClickListener() {
        tvRecharge.setOnClickListener(this);
        tvMyCoupon.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mCancellationAccount.setOnClickListener(this);
        mExit.setOnClickListener(this);
        rela_ava.setOnClickListener(this);
        rela_unpay.setOnClickListener(this);
        rela_all.setOnClickListener(this);
        tvBalancecarry.setOnClickListener(this);
        backImgMine.setOnClickListener(this);
        tvRightMine.setOnClickListener(this);
        mCommonIssue.setOnClickListener(this);
        mNoPasswordPay.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initDate();
        // The sign status is requested only under isZto, matching the only case in which its row
        // is made visible.
        if (AppApplication.isZto)
            model.getNoPasswordPayStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView runs before onStart and creates the model there, so model is set by the
        // time this runs.
        model.getWalletByPhone();

    }

    @Override
    public void onGetSignStatus(boolean sign) {
        // Stores the status in AppApplication.isNoPassword for use outside this fragment, and
        // labels the row "已开通" or "去开通".
        AppApplication.isNoPassword = sign;
        if (sign)
            mNoPasswordPay.setValueText("已开通");
        else
            mNoPasswordPay.setValueText("去开通");
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread for each posted EventUtil; only
     * the message "收到转账" causes a wallet reload.
     */
    public void onEventMainThread(EventUtil event) {
        if (event.getMsg().equals("收到转账")) {
            model.getWalletByPhone();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_mine:
                break;
            case R.id.tv_right_mine:
                gotoActivity(BillActivity.class, false);
                break;
            case R.id.tv_recharge:
                gotoActivity(RechargeActivity.class, false, null);
                break;
            case R.id.tv_balancecarry:
                Bundle bundle = new Bundle();
                // Strips the 元 suffix before passing the balance, so "12.50元" reaches
                // BalanceCarryActivity as "12.50".
                bundle.putString("balance", tvBalance.getText().toString().replace("元", ""));
                gotoActivity(BalanceCarryActivity.class, false, bundle);
                break;
            case R.id.rela_ava:
                gotoActivity(BookedAllActivity.class, false);
                break;

            case R.id.rela_unpay:
                Bundle bundle1 = new Bundle();
                // AllOrderNewActivity receives style "2" from the unpaid entry and style "1" from
                // the all-orders entry.
                bundle1.putString("style", "2");
                gotoActivity(AllOrderNewActivity.class, false, bundle1);
                break;
            case R.id.rela_all:
                Bundle bundle2 = new Bundle();
                bundle2.putString("style", "1");
                gotoActivity(AllOrderNewActivity.class, false, bundle2);
                break;
            case R.id.tv_mycoupon:
                gotoActivity(MyCouponActivity.class, false, null);
                break;
            case R.id.common_issue:
                gotoActivity(CommonIssueActivity.class, false);
                break;
            case R.id.mFeedBack:
                gotoActivity(FeedBackActivity.class);
                break;
            case R.id.mChangePassword: {
                gotoActivity(ModifyPwdActivity.class);
            }
            break;
            case R.id.mNoPasswordPay:
                gotoActivity(NoPasswordPayActivity.class, false);
                break;
            case R.id.mAboutUs:
                gotoActivity(AboutUsActivity.class, false, null);
                break;
            case R.id.cancellationaccount:
                // Only the positive button calls model.cancelAccountNumber, after dismissing the
                // dialog; the negative button just dismisses it.
                CancelAccountDialog.Builder builder = new CancelAccountDialog.Builder(getActivity(), 1);
                builder.setNegativeButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        model.cancelAccountNumber();

                    }
                });
                builder.create().show();
                break;
            case R.id.mExit: {
                // Sign-out is left entirely to the model.
                model.signOut();
            }
            break;
        }
    }


    @Override
    public void onOrderCountSuccess(List<AllOrdered> result) {
        // Sums availableboxnum over all entries via Integer.valueOf. For example "2", "0" and "3"
        // give a badge of 5, and a total of 0 hides it. A non-numeric entry throws
        // NumberFormatException, which is not caught here.
        int availableboxnum = 0;
        for (int i = 0; i < result.size(); i++) {
            availableboxnum += Integer.valueOf(result.get(i).availableboxnum);
        }
        if (availableboxnum > 0) {
            bageView.setVisibility(View.VISIBLE);
            bageView.setBadgeCount(availableboxnum);
        } else {
            bageView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onOrderCountFailure() {
        // A failed count hides the badge instead of keeping the last value.
        bageView.setVisibility(View.GONE);
    }

    @Override
    public void onUnReadCount(int count) {


    }

    @Override
    public void onIntegralSuccess(String result) {

    }

    @Override
    public void onUnPayCount(List<OrderBox> list) {
        // The badge shows the list size, so three unpaid orders show 3, and an empty list hides
        // it.
        if (list.size() > 0) {
            bageView_nopay.setVisibility(View.VISIBLE);
            bageView_nopay.setBadgeCount(list.size());
        } else {
            bageView_nopay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateLoad(DownLoad result) {
        if (result != null) {
            try {
                // Compares the installed version code with lastVersionNo parsed as an integer. For
                // example, installed 12 and "13" show the dot, while "12" hides it. A null
                // lastVersionNo leaves the dot unchanged, and a non-numeric one is printed and
                // also leaves it unchanged.
                int versionCode = AppUtils.getVersionCode(mActivity);
                if (result.lastVersionNo != null) {
                    if (versionCode < Integer.valueOf(result.lastVersionNo)) {
                        badgeView_us.setVisibility(View.VISIBLE);
                    } else {
                        badgeView_us.setVisibility(View.GONE);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onWalletByPhone(String result) {
        // The result is parsed with Gson into Code. Only infoCode "200" shows the amount rounded
        // to 2 places through MathExtend; any other code shows "0.00元".
        Code code = new Gson().fromJson(result, Code.class);
        if (code.infoCode.equals("200")) {
            tvBalance.setText(MathExtend.round(code.amount, 2) + "元");
            balance = tvBalance.getText().toString();
            // getResources needs the fragment to be attached, so the styling of the 元 suffix is
            // skipped when a reply arrives after detachment, while the plain text is still set.
            if (isAdded()) {
                TextUtil.setTextViewFormatString(tvBalance, balance, "元", getResources().getColor(R.color.allText_red_color), 0.65f);
            }
        } else {
            tvBalance.setText("0.00元");
            balance = tvBalance.getText().toString();
            if (isAdded()) {
                TextUtil.setTextViewFormatString(tvBalance, balance, "元", getResources().getColor(R.color.allText_red_color), 0.65f);
            }
        }

    }

    /**
     * Handles only GENERATE_QR_CODE, turning msg.obj into a QR bitmap through Utils.Create2DCode
     * on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GENERATE_QR_CODE:
                    String tex = (String) msg.obj;
                    try {
                        mQRCodeImage.setImageBitmap(Utils.Create2DCode(tex));
                    } catch (WriterException e) {
                        // the QR image is simply left unset
                    }
                    break;
            }
        }
    };

}
