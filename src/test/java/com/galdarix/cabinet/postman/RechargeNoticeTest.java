package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ui.HWebActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.RechargeActivity;
import com.galdarix.cabinet.postman.ui.RechargeResultActivity;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Req;

/** Wallet recharge, notices and the problem page, all from MainActivity's Home tab. */
@Config(qualifiers = "h1200dp")
public class RechargeNoticeTest extends AppTestCase {

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the shown text's nearest clickable view (a grid cell, a list row). */
    static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rechargeGoesToWeChatUnpaidAndAPaidResultShowsTheRecordedRecharge() {
        logIn();
        clickText(home(), "钱包充值");
        RechargeActivity recharge = next(RechargeActivity.class);
        waitFor(() -> text(recharge, R.id.pay_btn).equals("确认支付：￥100.00"));
        assertEquals("到账金额：120(支付100.0+赠送20.0+1张免费券)", text(recharge, R.id.tv_rechargeamount));
        clickText(recharge, "200");
        assertEquals("到账金额：250(支付200.0+赠送50.0+2张8折折扣券)", text(recharge, R.id.tv_rechargeamount));
        click(recharge, R.id.pay_btn);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        SPUtil sp = new SPUtil(recharge);
        waitFor(() -> sp.getString("rechargeTradeWaterNo", null) != null);
        Req req = server.received(ContactValues.URL_WEI_XIN_WALLETRECHARGE).get(0);
        assertEquals("20000 5000 1", req.param("fee") + " " + req.param("feeGift") + " " + req.param("payType"));
        JSONObject recorded = server.state().area("recharge").getJSONArray("recharges").getJSONObject(0);
        assertEquals(sp.getString("rechargeTradeWaterNo", null), recorded.getString("tradeWaterNo"));
        assertFalse(recorded.getBooleanValue("paid"));
        // WeChat (its stand-in) answers nothing: no result screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The test's own call: WeChat's callback with a success code.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", 5)).setup().get();
        BaseResp paid = new BaseResp() {
        };
        wx.onResp(paid);
        assertTrue(recharge.isFinishing());
        RechargeResultActivity result = next(RechargeResultActivity.class);
        waitFor(() -> text(result, R.id.tv_pay_amount).equals("200.00元"));
        assertEquals("到账金额：250.00 (200.00+赠送50.00) 元", text(result, R.id.tv_success_amount));
        assertEquals("0.00元", text(result, R.id.tv_account_balance));
        assertEquals(recorded.getString("updateTime"), text(result, R.id.tv_pay_time));
    }
}
