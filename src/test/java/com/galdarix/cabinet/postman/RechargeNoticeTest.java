/*
 * Drives the courier app from MainActivity's Home tab under Robolectric against AppTestCase's
 * `server`. It covers wallet recharge through a WeChat pay callback, paged notices, lease
 * reminders, tapped push notices and the problem-report page. Each test logs in, edits areas of
 * server.state() to set up its case, clicks through real activities and checks the requests the
 * server recorded and the text on screen. The helpers read the bell icon's resource, wait for a
 * first page of notices, and scroll then idle the main looper so new rows get laid out.
 */
package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.push.PushNotificationMessage;
import com.galdarix.cabinet.postman.jpush.ZPushReceiver;
import com.galdarix.cabinet.postman.ui.*;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.view.CommonDialog;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Wallet recharge, notices and the problem page, from MainActivity's Home tab. */
@Config(qualifiers = "h1200dp")
public class RechargeNoticeTest extends AppTestCase {

    @Test
    public void rechargeGoesToWeChatUnpaidAndAPaidResultShowsTheRecordedRecharge() {
        // The token is kept so it can be dropped at the server later, turning the next order
        // request into a refused one.
        String token = logIn();
        clickText(home(), "钱包充值");
        var recharge = next(RechargeActivity.class);
        // The default amount, 100.00, shows once the page has loaded its data.
        waitFor(() -> textOf(recharge, R.id.pay_btn).equals("确认支付：￥100.00"));
        // The other-amount box shows once 其他金额 is tapped; the back control shows its arrow.
        assertFalse(recharge.findViewById(R.id.et_recharge).isShown());
        click(recharge, R.id.rl_other);
        assertTrue(recharge.findViewById(R.id.et_recharge).isShown() && ((ImageView) recharge.findViewById(R.id.back_img)).getDrawable() != null);
        clickText(recharge, "200");
        // The UnionPay row, the click list's numeric id, shows; a tap on it changes nothing.
        View uppay = recharge.findViewById(0x7f0906e3);
        assertTrue(uppay.isShown() && uppay.hasOnClickListeners());
        // After the tap, the arrival line still reads 250.
        click(recharge, 0x7f0906e3);
        assertEquals("到账金额：250(支付200.0+赠送50.0+2张8折折扣券)", textOf(recharge, R.id.tv_rechargeamount));
        // An order the server refuses (an expired login) says so and can be tried again.
        server.state().dropToken(token);
        click(recharge, R.id.pay_btn);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("提交订单失败");
        AppApplication.setToken(server.state().issueToken(PHONE));
        click(recharge, R.id.pay_btn);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Two orders reached the server: the refused one and this one with the new token.
        waitFor(() -> server.received(ContactValues.URL_WEI_XIN_WALLETRECHARGE).size() == 2);
        var req = server.received(ContactValues.URL_WEI_XIN_WALLETRECHARGE).get(1);
        // Amounts go in cents: 200 paid becomes fee 20000 and the 50 gift becomes feeGift 5000;
        // payType goes as 1.
        assertEquals("20000 5000 1", req.param("fee") + " " + req.param("feeGift") + " " + req.param("payType"));
        var recorded = server.state().area("recharge").getJSONArray("recharges").getJSONObject(0);
        // The trade number the server recorded must match the one the app saved under
        // rechargeTradeWaterNo.
        waitFor(() -> recorded.getString("tradeWaterNo").equals(new SPUtil(recharge).getString("rechargeTradeWaterNo", null)));
        assertNull("WeChat's stand-in answers nothing", started());

        // The test's own call: WeChat's callback with a success code.
        var wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 5)).setup().get();
        wx.onResp(new BaseResp() {
        });
        // A paid result finishes the recharge page and opens RechargeResultActivity.
        assertTrue(recharge.isFinishing());
        var result = next(RechargeResultActivity.class);
        waitFor(() -> textOf(result, R.id.tv_pay_amount).equals("200.00元"));
        assertEquals("到账金额：250.00 (200.00+赠送50.00) 元", textOf(result, R.id.tv_success_amount));
        // The balance reads 100.00 and the pay time equals the recorded recharge's updateTime.
        assertEquals("100.00元 " + recorded.getString("updateTime"), textOf(result, R.id.tv_account_balance) + " " + textOf(result, R.id.tv_pay_time));
    }

    @Test
    public void rechargeWithoutPromotionsPaysTheShownDefaultAmount() {
        logIn();
        // With promotions cleared, the default 100 is paid as fee 10000 with feeGift 2000.
        server.state().area("recharge").getJSONArray("promotions").clear();
        clickText(home(), "钱包充值");
        var recharge = next(RechargeActivity.class);
        waitFor(() -> textOf(recharge, R.id.pay_btn).equals("确认支付：￥100.00"));
        click(recharge, R.id.pay_btn);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.received(ContactValues.URL_WEI_XIN_WALLETRECHARGE).size() == 1);
        var req = server.received(ContactValues.URL_WEI_XIN_WALLETRECHARGE).get(0);
        assertEquals("10000 2000", req.param("fee") + " " + req.param("feeGift"));
    }

    static int bell(MainActivity main) {
        // Returns the resource id the bell drawable was made from: nav_icon_news_push before the
        // notices are read, nav_icon_news after.
        return shadowOf(((ImageView) main.findViewById(R.id.back_img)).getDrawable()).getCreatedFromResId();
    }

    static RecyclerView notices(InformDBActivity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10); // a page, no footer yet
        return list;
    }

    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling 100 ms lets the scroll's layout pass run, so rows at the new position exist for
        // find and clickText.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void bellOpensPagedNoticesAndAWebNoticeOpensItsPage() {
        logIn();
        var main = home();
        assertEquals(R.mipmap.nav_icon_news_push, bell(main));
        click(main, R.id.back_img);
        var inform = next(InformDBActivity.class);
        var list = notices(inform);
        assertNull(find(inform, "亲，你还没有收到任何通知哦~"));
        // Scrolled to its end, the list loads the next page (scrolled again where the clock jumped
        // mid-scroll, as after some earlier tests, and stopped the scroll short).
        waitFor(() -> {
            list.smoothScrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getAdapter().getItemCount() == 13; // 12 notices and the end footer
        });
        // Loading the second page marked notice index 11 as read at the server.
        assertEquals(1, server.state().area("notices").getJSONArray("notices").getJSONObject(11).getIntValue("ifRead"));
        scrollTo(list, 2);
        clickText(inform, "充值送券活动");
        assertEquals("https://activity.example/recharge?from=inform", url(next(HWebActivity.class)));
        // Back on Home after reading, the bell shows the plain icon.
        assertEquals("read", R.mipmap.nav_icon_news, bell(home()));
    }

    @Test
    public void aParcelNoticeWithoutItsAddressShowsItsOtherFields() {
        logIn();
        // The subTitle fields are split by '#', and the last one, the address, is empty; the other
        // fields must still show.
        server.state().area("notices").getJSONArray("notices").getJSONObject(3).put("subTitle", "YT1234567890#13900000009#2024-02-01 10:30#");
        var inform = Robolectric.buildActivity(InformDBActivity.class).setup().get();
        scrollTo(notices(inform), 3);
        assertNotNull(find(inform, "收件人手机：13900000009"));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void leaseReminderLeadsToTheNoticesWhereARenewalIsCheckedWithTheServer() {
        logIn();
        // A reminder for this courier makes Home open a CommonDialog naming the lease's goods.
        server.state().area("notices").getJSONArray("reminders").add(new JSONObject().fluentPut("courierPhone", PHONE).fluentPut("goodesName", "海尔路整柜"));
        home();
        var reminder = waitDialog(CommonDialog.class, d -> true);
        assertEquals("您购买的海尔路整柜即将到期，请及时处理。", text(reminder.getWindow().getDecorView(), R.id.tv_message));
        reminder.findViewById(R.id.dialog_ok).performClick(); // "立即使用"
        // Tapping the dialog's OK started the notices screen, built here from that intent; the
        // server marks the reminder as reminded.
        var inform = Robolectric.buildActivity(InformDBActivity.class, waitStarted()).setup().get();
        assertTrue(server.state().area("notices").getJSONArray("reminders").getJSONObject(0).getBooleanValue("reminded"));

        var list = notices(inform);
        clickText(inform, "海尔路整柜");
        var renew = waitStarted();
        // A renewal notice opens AllBoxDetailsActivity with goodesNo G1002 and type 1.
        assertEquals(AllBoxDetailsActivity.class.getName() + " G1002 1", renew.getComponent().getClassName() + " "
                + renew.getStringExtra("goodesNo") + " " + renew.getIntExtra("type", 0));
        scrollTo(list, 4);
        clickText(inform, "香港路整柜");
        waitForToast("下手已晚，您的订单已被别人抢走");
        // A lease the server reports as taken shows a toast and opens NearbyAllBoxActivity. With
        // the leases cleared, the same tap gives a different toast.
        assertEquals(NearbyAllBoxActivity.class.getName(), started().getComponent().getClassName());
        server.state().area("notices").getJSONArray("leases").clear();
        clickText(inform, "香港路整柜");
        waitForToast("无此订单，请稍后重试");
    }

    @Test
    public void tappedPushNoticeOpensTheScreenItsTypeNames() {
        logIn();
        // Types 1, 4 and 101 open InformItemActivity, InformItemNoticeActivity with the orderNo,
        // and MyCouponActivity.
        String[] contents = {"{'type':'1','amount':'20.00'}", "{'type':'4','orderNo':'YT1'}", "{'type':'101'}"};
        Intent[] opened = new Intent[3];
        PushNotificationMessage message = new PushNotificationMessage();
        for (int i = 0; i < 3; i++) {
            // contentJson is itself a JSON string, quoted inside the extras.
            message.notificationExtras = "{'contentJson':\"" + contents[i] + "\"}";
            new ZPushReceiver().onNotifyMessageOpened(app(), message);
            opened[i] = started();
        }
        assertEquals("您有20.00元余额转入!!", textOf(Robolectric.buildActivity(InformItemActivity.class, opened[0]).setup().get(), R.id.tv_carrysum));
        assertEquals(InformItemNoticeActivity.class.getName() + " YT1", opened[1].getComponent().getClassName() + " " + opened[1].getStringExtra("orderNo"));
        assertEquals(MyCouponActivity.class.getName(), opened[2].getComponent().getClassName());
    }

    @Test
    public void problemItemOpensTheProblemPageItsCodeBuilds() {
        String token = logIn();
        var sp = new SPUtil(app());
        sp.save("nickName", "张师傅");
        sp.save("longitude", "120.47");
        sp.save("latitude", "36.11");
        sp.save("city", "青岛市");
        clickText(home(), "问题申报");
        var page = next(HWebActivity.class);
        // The URL is built from the saved nickname, location and city, the token and the login
        // phone, plus a city code and app version.
        assertEquals("https://webapp.example/#/submitproblem?from=2&name=张师傅&phone=13800000001&lon=120.47&lat=36.11&token=" + token
                + "&userMobile=13800000001&userCityCode=370200&appVersion=4.17.1&cityName=青岛市&staffCode=13800000001", url(page));
        // The right-hand title control opens the courier's own problem list.
        click(page, R.id.tv_right);
        assertEquals("https://portal.example/#/myproblem?from=2&staffCode=13800000001", url(next(HWebActivity.class)));
    }
}
