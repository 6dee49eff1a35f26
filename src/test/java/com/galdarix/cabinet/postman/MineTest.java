package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.galdarix.cabinet.postman.ui.BalanceCarryActivity;
import com.galdarix.cabinet.postman.ui.BalanceCarryResultActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.MyCouponActivity;
import com.galdarix.cabinet.postman.ui.UseRuleActivity;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdarix.cabinet.postman.ui.BillActivity;
import com.galdarix.cabinet.postman.ui.BillMsgActivity;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;

/** The Mine tab (issue 8): its header, orders, booked boxes, after-sale, bills, transfer, coupons. */
public class MineTest extends AppTestCase {
    private MainActivity main;

    @Before
    public void openMine() {
        logIn();
        // LoginActivity also keeps the password, which the Mine tab's account QR code reads.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "preferences_user_pwd", DigestUtils.encrypt(PASSWORD));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mRBMine);
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_balance).equals("100.00元"));
    }

    private String balanceOf(String phone) {
        return AccountRoutes.courier(server.state(), phone).getString("balance");
    }

    @Test
    public void header() {
        assertEquals(PHONE, text(main.findViewById(R.id.mPhone), R.id.mWidgetRowValue));
        assertTrue(server.received(ContactValues.URL_USER_POINTS).size() > 0);
    }

    private BalanceCarryActivity carryScreen(String amount, String phone, String again) {
        click(main, R.id.tv_balancecarry);
        BalanceCarryActivity a = next(BalanceCarryActivity.class);
        type(a, R.id.et_balancecarry, amount);
        type(a, R.id.et_balancephone_f, phone);
        type(a, R.id.et_balancephone_s, again);
        click(a, R.id.bt_submit);
        return a;
    }

    @Test
    public void balanceTransfer() {
        carryScreen("30", "13800000002", "13800000002");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ll_positivebutton).performClick();
        waitFor(() -> balanceOf(PHONE).equals("70.00"));
        waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BalanceCarryResultActivity r = next(BalanceCarryResultActivity.class);
        assertEquals("70.0元", ((TextView) r.findViewById(R.id.tv_accountbalance)).getText().toString());
        assertEquals("13800000002", ((TextView) r.findViewById(R.id.tv_carryaccount)).getText().toString());
        assertEquals("50.00", balanceOf("13800000002"));
    }

    @Test
    public void balanceTransferRefused() {
        carryScreen("100.01", "13800000002", "13800000002");
        assertEquals("结转金额不能大于账户余额！", ShadowToast.getTextOfLatestToast());
        carryScreen("10", "13800000002", "13800000003");
        assertEquals("两次输入的手机号不一致！", ShadowToast.getTextOfLatestToast());
        carryScreen("10", PHONE, PHONE);
        assertEquals("收款账号不能为当前登录账号！", ShadowToast.getTextOfLatestToast());
        // The stand-in's balance fell after the screen read it: the server's own refusal shows.
        AccountRoutes.courier(server.state(), PHONE).put("balance", "5.00");
        carryScreen("10", "13800000002", "13800000002");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_positivebutton).performClick();
        waitForToast("账户余额不足");
        assertEquals("20.00", balanceOf("13800000002"));
    }

    private static String row(RecyclerView rv, int i, int id) {
        return text(rv.getLayoutManager().findViewByPosition(i), id);
    }

    private static void toBottom(RecyclerView rv) {
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bills() {
        click(main, R.id.tv_right_mine);
        BillActivity bills = next(BillActivity.class);
        RecyclerView rv = bills.findViewById(R.id.cust_bill);
        waitFor(() -> rv.getLayoutManager().getChildCount() > 0);
        assertEquals("充值", row(rv, 0, R.id.tv_bill_statue));
        assertEquals("+22.40元", row(rv, 0, R.id.tv_bill_num));
        assertEquals("余额:100.00元", row(rv, 0, R.id.tv_bill_money));
        toBottom(rv);
        waitFor(() -> server.received(ContactValues.URL_WALLERT_BILL).size() == 2);
        assertEquals("1", server.received(ContactValues.URL_WALLERT_BILL).get(1).param("startPage"));
        // Filter by type: balance transfers only.
        click(bills, R.id.tv_right);
        click(bills, R.id.radioButton_carrybalance);
        click(bills, R.id.tv_ok);
        waitFor(() -> server.received(ContactValues.URL_WALLERT_BILL).size() == 3);
        assertEquals("10,11", server.received(ContactValues.URL_WALLERT_BILL).get(2).param("screenType"));
        waitFor(() -> rv.getLayoutManager().findViewByPosition(1) != null && row(rv, 1, R.id.tv_bill_statue).equals("余额转入"));
        assertEquals("余额转出", row(rv, 0, R.id.tv_bill_statue));
        assertEquals(3, rv.getAdapter().getItemCount()); // the two bills and the end footer
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_bill_list).performClick();
        BillMsgActivity msg = next(BillMsgActivity.class);
        waitFor(() -> text(msg.getWindow().getDecorView(), R.id.tv_order_num).equals("JZ20240310090000"));
        assertEquals("13800000002", ((TextView) msg.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals("-10.00元", ((TextView) msg.findViewById(R.id.tv_bill_pay_money)).getText().toString());
    }

    /** The rows of the coupon tab at this pager position, once its delayed load has shown them. */
    private static RecyclerView couponTab(MyCouponActivity a, int position, int rows) {
        ViewPager pager = a.findViewById(R.id.mycoupon_viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView rv = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getLayoutManager().findViewByPosition(rows - 1) != null);
        return rv;
    }

    @Test
    public void coupons() {
        click(main, R.id.tv_mycoupon);
        MyCouponActivity a = next(MyCouponActivity.class);
        RecyclerView available = couponTab(a, 0, 2);
        assertEquals("5张免费投递券", row(available, 0, R.id.tv_coupon_number));
        assertEquals("3", row(available, 0, R.id.tv_rightnumber));
        assertEquals("2张8折投递券", row(available, 1, R.id.tv_coupon_number));
        RecyclerView expired = couponTab(a, 1, 1);
        assertEquals("有效期:2023-01-01至2023-06-30", row(expired, 0, R.id.tv_coupon_date));
        RecyclerView used = couponTab(a, 2, 1);
        assertEquals("订单编号: YH20240301100000", row(used, 0, R.id.tv_orderno));
        assertEquals("卡券类型: 免费券 x2", row(used, 0, R.id.tv_coupontype));
        click(a, R.id.tv_right);
        next(UseRuleActivity.class);
    }
}
