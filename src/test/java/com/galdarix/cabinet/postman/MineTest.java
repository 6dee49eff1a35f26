package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galdarix.cabinet.postman.ui.BalanceCarryActivity;
import com.galdarix.cabinet.postman.ui.BalanceCarryResultActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;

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
}
