package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.Screens.clickDialog;
import static com.galdarix.cabinet.postman.Screens.clickText;
import static com.galdarix.cabinet.postman.Screens.home;
import static com.galdarix.cabinet.postman.Screens.textOf;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.engine.adapter.InformAdapter;
import com.brivitro.framework.push.PushNotificationMessage;
import com.galdarix.cabinet.postman.jpush.ZPushReceiver;
import com.galdarix.cabinet.postman.ui.AllBoxDetailsActivity;
import com.galdarix.cabinet.postman.ui.HWebActivity;
import com.galdarix.cabinet.postman.ui.InformItemActivity;
import com.galdarix.cabinet.postman.ui.InformItemNoticeActivity;
import com.galdarix.cabinet.postman.ui.MyCouponActivity;
import com.galdarix.cabinet.postman.ui.NearbyAllBoxActivity;
import com.galdarix.cabinet.postman.view.CommonDialog;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.InformDBActivity;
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

import java.time.Duration;
import java.util.stream.Collectors;

import standin.Req;

/** Wallet recharge, notices and the problem page, all from MainActivity's Home tab. */
@Config(qualifiers = "h1200dp")
public class RechargeNoticeTest extends AppTestCase {

    @Test
    public void rechargeGoesToWeChatUnpaidAndAPaidResultShowsTheRecordedRecharge() {
        logIn();
        clickText(home(), "钱包充值");
        RechargeActivity recharge = next(RechargeActivity.class);
        waitFor(() -> textOf(recharge, R.id.pay_btn).equals("确认支付：￥100.00"));
        assertEquals("到账金额：120(支付100.0+赠送20.0+1张免费券)", textOf(recharge, R.id.tv_rechargeamount));
        clickText(recharge, "200");
        assertEquals("到账金额：250(支付200.0+赠送50.0+2张8折折扣券)", textOf(recharge, R.id.tv_rechargeamount));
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
        waitFor(() -> textOf(result, R.id.tv_pay_amount).equals("200.00元"));
        assertEquals("到账金额：250.00 (200.00+赠送50.00) 元", textOf(result, R.id.tv_success_amount));
        assertEquals("0.00元", textOf(result, R.id.tv_account_balance));
        assertEquals(recorded.getString("updateTime"), textOf(result, R.id.tv_pay_time));
    }

    @Test
    public void rechargeTheServerRefusesSaysSoAndCanBeTriedAgain() {
        String token = logIn();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> textOf(recharge, R.id.pay_btn).equals("确认支付：￥100.00"));
        click(recharge, R.id.pay_btn);
        server.state().dropToken(token);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("提交订单失败");
        assertTrue(recharge.findViewById(R.id.pay_btn).isEnabled());
        assertNull(server.state().area("recharge").getJSONArray("recharges"));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void bellOpensPagedNoticesAndAWebNoticeOpensItsPage() {
        logIn();
        MainActivity main = home();
        ImageView bell = main.findViewById(R.id.back_img);
        assertEquals(R.mipmap.nav_icon_news_push, shadowOf(bell.getDrawable()).getCreatedFromResId());
        click(main, R.id.back_img);
        InformDBActivity notices = next(InformDBActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);  // a page of 10, no footer yet
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> ((InformAdapter) ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getItemCount() == 12);
        assertEquals("[1, 2]", server.received(ContactValues.URL_POST_INFORMS).stream().map(r -> Integer.valueOf(r.param("pageStart"))).collect(Collectors.toList()).toString());
        assertEquals(1, server.state().area("notices").getJSONArray("notices").getJSONObject(11).getIntValue("ifRead"));
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clickText(notices, "充值送券活动");
        HWebActivity page = next(HWebActivity.class);
        assertEquals("https://activity.example/recharge?from=inform", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The bell, once opened, shows no unread mark.
        assertEquals(R.mipmap.nav_icon_news, shadowOf(((ImageView) home().findViewById(R.id.back_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void leaseNoticeChecksWhetherTheRenewalIsStillTheCouriers() {
        logIn();
        InformDBActivity notices = Robolectric.buildActivity(InformDBActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        clickText(notices, "海尔路整柜");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent renew = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllBoxDetailsActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals("G1002 1", renew.getStringExtra("goodesNo") + " " + renew.getIntExtra("type", 0));
        assertEquals("ZG202401050001", server.received(ContactValues.CHECK_ALL_BOX_RESERVATION).get(0).param("tradeWaterNo"));

        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clickText(notices, "香港路整柜");
        waitForToast("下手已晚，您的订单已被别人抢走");
        assertEquals(NearbyAllBoxActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        server.state().area("notices").getJSONArray("leases").clear();
        clickText(notices, "香港路整柜");
        waitForToast("无此订单，请稍后重试");
    }

    @Test
    public void expiringLeaseReminderIsAnsweredAndLeadsToTheNotices() {
        logIn();
        server.state().area("notices").getJSONArray("reminders").add(new JSONObject()
                .fluentPut("courierPhone", PHONE).fluentPut("goodesName", "海尔路整柜").fluentPut("goodesNo", "G1001"));
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("您购买的海尔路整柜即将到期，请及时处理。", text(reminder.getWindow().getDecorView(), R.id.tv_message));
        reminder.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(InformDBActivity.class);
        assertEquals(PHONE, server.received(ContactValues.CHANGE_REMIND_STATUS).get(0).param("mobile"));
        assertTrue(server.state().area("notices").getJSONArray("reminders").getJSONObject(0).getBooleanValue("reminded"));
    }

    @Test
    public void tappedPushNoticeOpensTheScreenItsTypeNames() {
        logIn();
        android.content.Context app = RuntimeEnvironment.getApplication();
        PushNotificationMessage message = new PushNotificationMessage();
        ZPushReceiver receiver = new ZPushReceiver();
        String[] contents = {"{'type':'1','amount':'20.00'}", "{'type':'4','orderNo':'YT1234567890'}", "{'type':'101'}"};
        Intent[] opened = new Intent[contents.length];
        for (int i = 0; i < contents.length; i++) {
            message.notificationExtras = new JSONObject().fluentPut("contentJson", contents[i].replace('\'', '"')).toJSONString();
            receiver.onNotifyMessageOpened(app, message);
            opened[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("您有20.00元余额转入!!", textOf(Robolectric.buildActivity(InformItemActivity.class, opened[0]).setup().get(), R.id.tv_carrysum));
        assertEquals(InformItemNoticeActivity.class.getName() + " YT1234567890", opened[1].getComponent().getClassName() + " " + opened[1].getStringExtra("orderNo"));
        assertEquals(MyCouponActivity.class.getName(), opened[2].getComponent().getClassName());
    }

    @Test
    public void problemItemOpensTheProblemPageItsCodeBuilds() {
        String token = logIn();
        SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication());
        sp.save("nickName", "张师傅");
        sp.save("longitude", "120.47");
        sp.save("latitude", "36.11");
        sp.save("city", "青岛市");
        clickText(home(), "问题申报");
        HWebActivity page = next(HWebActivity.class);
        assertEquals("问题申报", textOf(page, R.id.title_text));
        // Robolectric's WebView records the address it is handed and fetches nothing.
        assertEquals("https://webapp.example/#/submitproblem?from=2&name=张师傅&phone=13800000001&lon=120.47&lat=36.11&token=" + token
                        + "&userMobile=13800000001&userCityCode=370200&appVersion=4.17.1&cityName=青岛市&staffCode=13800000001",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        click(page, R.id.tv_right);
        HWebActivity mine = next(HWebActivity.class);
        assertEquals("https://portal.example/#/myproblem?from=2&staffCode=13800000001", shadowOf((WebView) mine.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
