/*
 * End-to-end tests of booking locker boxes near the courier and paying for them, with the courier
 * logged in and a fixed location fix set before each test. Tests open the nearby-cabinet list and
 * pick a cabinet, which leads to the hourly ArmPlaceOrderActivity or the per-day
 * PlaceOrderActivity. They place orders and pay on WXPayEntryActivity, checking both the screens
 * and the server's state through OrderRoutes, CabinetRoutes and AccountRoutes. Helpers open
 * screens directly with the intents the app builds and plant orders in server state. That lets
 * single cases be tested alone: expiry, a low balance, or boxes taken between choice and order.
 */
package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.HomeTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.galdarix.cabinet.postman.ui.ArmPlaceOrderActivity;
import com.galdarix.cabinet.postman.ui.BaiduMapActivity;
import com.galdarix.cabinet.postman.ui.MyCouponActivity;
import com.galdarix.cabinet.postman.ui.PlaceOrderActivity;
import com.galdarix.cabinet.postman.ui.SearchBoxActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galdarix.cabinet.postman.ui.NearEmptyBoxActivity;
import com.galdarix.cabinet.postman.ui.PayResultActivity;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.OrderRoutes;

/** Booking boxes in a locker and paying for them. */
public class BookBoxTest extends AppTestCase {

    @Before
    public void here() {
        logIn();
        // Set before every test, so a test that clears the location does not carry that into the
        // next.
        LocationClient.setDeviceLocation(new BDLocation(36.0671, 120.3826, "青岛市", 10, 61));
    }

    static void advance(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the delayed posts that fall
        // due, which idle() alone would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View row(RecyclerView rv, int position) {
        // The holder lookup returns null for a position with no bound view, so a row that layOut
        // did not lay out throws a NullPointerException here.
        return layOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest order on the stand-in (the seeded ones come first). */
    static JSONObject lastOrder() {
        // The last index is size() - 1, so an empty order list throws instead of returning null.
        return OrderRoutes.orders(server.state()).getJSONObject(OrderRoutes.orders(server.state()).size() - 1);
    }

    static JSONObject cabinetBox(String guiziNo, int size) {
        // Boxes are picked by position: size 3 is entry 2 of the cabinet's boxes array. Tests put
        // a new free count into the returned object and rely on the server then using it.
        return standin.CabinetRoutes.cabinet(server.state(), guiziNo).getJSONArray("boxes").getJSONObject(size - 1);
    }

    /** NearEmptyBoxActivity as the Home grid opens it, once it lists the nearby cabinets. */
    private static NearEmptyBoxActivity nearby() {
        NearEmptyBoxActivity near = Robolectric.buildActivity(NearEmptyBoxActivity.class).setup().get();
        // The clock is moved first, then the test waits for at least three rows, the most any test
        // here indexes into.
        advance(200);
        waitFor(() -> ((RecyclerView) near.findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 3);
        return near;
    }

    @Test
    public void bookAndPayFromWallet() {
        NearEmptyBoxActivity near = nearby();
        RecyclerView cells = near.findViewById(R.id.recycler_view);
        // Nearby cabinets for the reported location, the pinned one first.
        assertEquals("青岛大学东门快递柜", text(row(cells, 0), R.id.tv_celladdress));
        assertEquals(View.VISIBLE, row(cells, 0).findViewById(R.id.im_stick).getVisibility());
        assertEquals("海信广场快递柜", text(row(cells, 1), R.id.tv_celladdress));
        assertNull(Screens.find(near, "附近还没有空箱"));
        row(cells, 1).performClick();
        ArmPlaceOrderActivity arm = next(ArmPlaceOrderActivity.class);
        assertEquals("预约箱格", text(arm.getWindow().getDecorView(), R.id.title_bar_title));
        RecyclerView sizes = arm.findViewById(R.id.rv_box_list);
        // The wait covers both the five box sizes and the coupon request, because the coupon popup
        // used below needs the coupons loaded.
        waitFor(() -> sizes.getAdapter().getItemCount() == 5 && !server.received(ContactValues.URL_GETCOUPONSBYCOURIERPHONE).isEmpty());
        // Pin the cabinet.
        click(arm, R.id.im_stick);
        waitFor(() -> text(arm.getWindow().getDecorView(), R.id.im_stick).equals("取消置顶"));
        assertTrue(standin.CabinetRoutes.list(server.state(), PHONE, "pinned").contains("00101"));
        click(arm, R.id.im_stick);
        waitFor(() -> text(arm.getWindow().getDecorView(), R.id.im_stick).equals("置顶"));
        assertFalse(standin.CabinetRoutes.list(server.state(), PHONE, "pinned").contains("00101"));
        // 4 hours, two middle boxes, both on the 8/10 discount coupons.
        click(arm, R.id.rb_four_button);
        row(sizes, 2).findViewById(R.id.addBtn).performClick();
        row(sizes, 2).findViewById(R.id.addBtn).performClick();
        assertEquals("预约费用 ¥1.80/个/4小时", text(row(sizes, 2), R.id.box_price));
        // Two boxes at 1.80 cost 3.60; the coupon in popup row 1 takes 8/10, and 3.60 × 0.8 =
        // 2.88, with 0.72 off, which the total line shows.
        row(sizes, 2).findViewById(R.id.tv_coupon_tip).performClick();
        // The coupon list lives in the latest PopupWindow, not in the activity's own views.
        RecyclerView coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        row(coupons, 1).findViewById(R.id.tv_couponname).performClick();
        assertEquals("总费用: ￥2.88(已优惠: ￥0.72)", text(arm.getWindow().getDecorView(), R.id.all_pay_text));
        // Placing the order takes the free boxes and the coupons.
        click(arm, R.id.tv_go_to_pay);
        // The order is placed before paying: order_ok shows, and the booked list takes the place
        // of the size list. The size-3 free count reads 4 after two were taken, so it was 6
        // before.
        waitFor(() -> arm.findViewById(R.id.order_ok).getVisibility() == View.VISIBLE);
        JSONObject order = lastOrder();
        assertTrue(arm.findViewById(R.id.hour).isShown() && !sizes.isShown()); // the countdown and the order in place of the choice
        assertEquals("2.88", order.getString("prepareMoney"));
        assertEquals(4, cabinetBox("00101", 3).getIntValue("free"));
        View booked = row(arm.findViewById(R.id.rv_armpurchasebox), 0);
        assertEquals("4小时", text(booked, R.id.tv_time));
        // The period text is "start—end" in yyyy.MM.dd HH:mm, and the two parsed times must be
        // exactly 4 × 3,600,000 = 14,400,000 ms apart.
        String[] span = text(booked, R.id.tv_timecycle).split("—");
        assertEquals(4 * 3600_000L, DateUtils.toLong(span[1], "yyyy.MM.dd HH:mm") - DateUtils.toLong(span[0], "yyyy.MM.dd HH:mm"));
        // The order exists now, so the same button leads to payment.
        click(arm, R.id.tv_go_to_pay);
        // Pay from the wallet.
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        // The amount is shown before the balance arrives; the balance of 100.00 is where the later
        // 97.12 comes from.
        advance(300);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_balance).contains("100.00"));
        assertEquals("￥2.88", text(pay.getWindow().getDecorView(), R.id.money));
        click(pay, R.id.balance_pay_layout);
        click(pay, R.id.pay_btn);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // 100.00 − 2.88 = 97.12. The order object read earlier is the server's own entry, so it
        // now reads status 2, and the newest bill carries its tradeWaterNo.
        assertEquals("97.12", AccountRoutes.courier(server.state(), PHONE).getString("balance"));
        assertEquals("2", order.getString("orderStatus"));
        assertEquals(order.getString("tradeWaterNo"), server.state().area("bills").getJSONArray("bills").getJSONObject(server.state().area("bills").getJSONArray("bills").size() - 1).getString("orderCode"));
        // The result screen shows the order.
        PayResultActivity result = next(PayResultActivity.class);
        View v = result.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.msg_adress).equals("柜子地址：青岛市市南区香港中路50号"));
        assertEquals("X2", text(v, R.id.msg_Nmb3));
        // Only the row for the chosen size shows, with X2; msg_Nmb1 stays hidden.
        assertTrue(v.findViewById(R.id.msg_Nmb3).isShown() && !v.findViewById(R.id.msg_Nmb1).isShown()); // the middle boxes' row only
        assertEquals("余额支付", text(v, R.id.pay_way));
        assertEquals("￥2.88", text(v, R.id.all_pay));
        // The coupons' history records them as used on a box booking.
        var couponScreen = Robolectric.buildActivity(MyCouponActivity.class).setup();
        RecyclerView used = MineTest.couponTab(couponScreen.get(), 2, 2);
        assertEquals("订单编号: " + order.getString("tradeWaterNo"), text(MineTest.at(used, 1), R.id.tv_orderno));
        assertEquals("消费类型: 预约箱格", text(MineTest.at(used, 1), R.id.tv_paytype));
        couponScreen.pause().stop().destroy();
    }

    @Test
    public void mapSearchAndCommonCabinets() {
        NearEmptyBoxActivity near = nearby();
        RecyclerView cells = near.findViewById(R.id.recycler_view);
        // The map: one marker per cabinet the stand-in returns; a tap selects one, which books.
        click(near, R.id.nearby_button);
        BaiduMapActivity map = next(BaiduMapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> baidu.getMarkers().size() == 3);
        baidu.performMarkerClick(baidu.getMarkers().get(1));
        assertEquals("海信广场快递柜", text(map.findViewById(R.id.cell_msgs), R.id.tv_celladdress));
        click(map, R.id.tv_goto_order);
        assertEquals("00101", next(ArmPlaceOrderActivity.class).getIntent().getStringExtra("guiziNo"));
        // Search, with its history kept for the next search.
        assertTrue(Screens.find(near.findViewById(R.id.relative_search), "搜索") != null);
        click(near, R.id.relative_search);
        SearchBoxActivity search = next(SearchBoxActivity.class);
        type(search, R.id.et_search, "五四");
        click(search, R.id.tv_search);
        RecyclerView found = search.findViewById(R.id.nearbycell_rv);
        waitFor(() -> found.getAdapter().getItemCount() >= 1);
        assertEquals("五四广场快递柜", text(row(found, 0), R.id.tv_celladdress));
        assertNull(Screens.find(search, "没有搜索结果"));
        // A fresh SearchBoxActivity built from the same intent shows the history list and the
        // clear button, with the last query first, so the history outlives the first screen.
        SearchBoxActivity again = Robolectric.buildActivity(SearchBoxActivity.class, search.getIntent()).setup().get();
        assertTrue(again.findViewById(R.id.history_list).isShown() && again.findViewById(R.id.tv_clear).isShown());
        assertEquals("五四", ((ListView) again.findViewById(R.id.history_list)).getAdapter().getItem(0));
        // The common-used tab lists the courier's usual cabinets, wherever they are.
        ((RadioButton) near.findViewById(R.id.button21)).setChecked(true);
        advance(200);
        waitFor(() -> cells.getAdapter().getItemCount() == 3); // two cabinets and the end footer
        assertEquals("海信广场快递柜", text(row(cells, 1), R.id.tv_celladdress));
    }

    @Test
    public void mapBeforeAnyLocationFix() {
        NearEmptyBoxActivity near = nearby();
        // The location is cleared after the list has loaded, so the map opens with no fix.
        LocationClient.setDeviceLocation(null);
        click(near, R.id.nearby_button);
        BaiduMapActivity map = next(BaiduMapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> baidu.getMarkers().size() == 3);
        // My location with no fix yet reloads the cabinets, whose markers take the old ones' place.
        Marker old = baidu.getMarkers().get(0);
        click(map, R.id.myLocation);
        // The test waits until the old marker is gone or extra markers appear, then requires
        // exactly 3, which shows the markers were replaced and not added to.
        waitFor(() -> !baidu.getMarkers().contains(old) || baidu.getMarkers().size() > 3);
        assertEquals(3, baidu.getMarkers().size());
        // Restores the fix before the test ends; @Before sets it again for the next test in any
        // case.
        LocationClient.setDeviceLocation(new BDLocation(36.0671, 120.3826, "青岛市", 10, 61));
    }

    @Test
    public void perDayBooking() {
        // A cabinet priced by the day (isHeartbeat "101") opens PlaceOrderActivity from the list.
        NearEmptyBoxActivity near = nearby();
        RecyclerView cells = near.findViewById(R.id.recycler_view);
        row(cells, 2).performClick();
        PlaceOrderActivity place = next(PlaceOrderActivity.class);
        // 600 ms of looper time pass before the wait for the five sizes.
        advance(600);
        RecyclerView sizes = place.findViewById(R.id.rv_order);
        waitFor(() -> sizes.getAdapter().getItemCount() == 5);
        // One box of row 3, the fourth size, at the per-day price; the total line has no discount
        // part.
        row(sizes, 3).findViewById(R.id.addBtn).performClick();
        assertEquals("总费用: ￥1.50", text(place.getWindow().getDecorView(), R.id.all_pay_text));
        click(place, R.id.go_to_pay1);
        waitFor(() -> place.findViewById(R.id.order_ok).getVisibility() == View.VISIBLE);
        // After ordering, the countdown and the fourth size's booked row show and liner1 hides; on
        // the server that size's free count is 2 after one was taken.
        assertTrue(place.findViewById(R.id.hour).isShown() && place.findViewById(R.id.box_number_order4).isShown() && !place.findViewById(R.id.liner1).isShown());
        assertEquals(2, cabinetBox("00102", 4).getIntValue("free"));
        // The order exists, so the same button now opens the pay screen with ¥1.50.
        click(place, R.id.go_to_pay1);
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.money).equals("￥1.50"));
    }

    @Test
    public void perDayBookingMinusOnAClearedDayCount() {
        row(nearby().findViewById(R.id.recycler_view), 2).performClick();
        PlaceOrderActivity place = next(PlaceOrderActivity.class);
        // With the day count emptied, minus must give the toast for the one-day minimum.
        type(place, R.id.et_num, "");
        click(place, R.id.tv_minus);
        assertEquals("预约天数至少为1天", ShadowToast.getTextOfLatestToast());
    }

    /** ArmPlaceOrderActivity for cabinet 00101, opened with the Intent the cabinet list builds. */
    private static ArmPlaceOrderActivity armScreen() {
        // The extras repeat what the cabinet list puts in its Intent; isTopFlag is the string
        // "false", not a boolean extra.
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), ArmPlaceOrderActivity.class)
                .putExtra("guiziNo", "00101").putExtra("guiziName", "海信广场快递柜").putExtra("adress", "青岛市市南区香港中路50号")
                .putExtra("isTopFlag", "false").putExtra("status", "1").putExtra("mtype", 1);
        ArmPlaceOrderActivity arm = Robolectric.buildActivity(ArmPlaceOrderActivity.class, i).setup().get();
        RecyclerView sizes = arm.findViewById(R.id.rv_box_list);
        // Returns only after the five sizes have loaded, so callers can index rows at once.
        waitFor(() -> sizes.getAdapter().getItemCount() == 5);
        return arm;
    }

    @Test
    public void boxesTakenMeanwhile() {
        ArmPlaceOrderActivity arm = armScreen();
        RecyclerView sizes = arm.findViewById(R.id.rv_box_list);
        // With nothing chosen, paying opens an alert titled with the no-box message.
        click(arm, R.id.tv_go_to_pay);
        assertEquals("您尚未选择所要预约的箱格", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Two middle boxes asked, one left when the order arrives: the order gets one, and the
        // screen lists the one it could not get.
        click(arm, R.id.rb_four_button);
        row(sizes, 2).findViewById(R.id.addBtn).performClick();
        row(sizes, 2).findViewById(R.id.addBtn).performClick();
        // The box object is the server's own, so cutting free to 1 after two were chosen makes the
        // server grant only one.
        cabinetBox("00101", 3).put("free", 1);
        click(arm, R.id.tv_go_to_pay);
        waitFor(() -> arm.findViewById(R.id.order_ok).getVisibility() == View.VISIBLE);
        ListView failed = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        assertEquals("4小时：中箱格:1个.", failed.getAdapter().getItem(0));
        String made = lastOrder().getString("tradeWaterNo");
        assertEquals("1", lastOrder().getString("middleBoxCount"));
        // None left when the order arrives: the booking is refused with the stand-in's message.
        cabinetBox("00101", 3).put("free", 1);
        ArmPlaceOrderActivity second = armScreen();
        row(second.findViewById(R.id.rv_box_list), 2).findViewById(R.id.addBtn).performClick();
        cabinetBox("00101", 3).put("free", 0);
        click(second, R.id.tv_go_to_pay);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "预约失败：".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("您预约的箱格已被抢完，请重新预约", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(made, lastOrder().getString("tradeWaterNo"));
    }

    @Test
    public void expiredOrderCannotBePaid() {
        // The deadline is 1000 ms in the past: the screen toasts the expiry and makes pay
        // unclickable, and the planted order, status 0, reads status 1 afterwards.
        WXPayEntryActivity pay = payScreen("3.00", -1000);
        assertEquals("您预约的订单已超期关闭，请重新预约", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.findViewById(R.id.pay_btn).isClickable());
        assertEquals("1", lastOrder().getString("orderStatus"));
    }

    @Test
    public void payScreenEndsItsLoadWhenNoCityIsKnown() {
        // No city code is cached and the courier has none on the stand-in: the order is not
        // asked for, and the screen leaves its loading state.
        UserUtil.clearUserCityCode();
        // Only the spinner, the shown pay view and the request log are checked; no order is
        // planted for this number.
        AccountRoutes.courier(server.state(), PHONE).put("userCityCode", "");
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("Tag", "0").putExtra("orderID", "YH_1700000000000001");
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        waitFor(() -> pay.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.sv_weixinpay).getVisibility());
        assertTrue(server.received(ContactValues.URL_ORDER_BOX).isEmpty());
    }

    /** An unpaid box order of the courier on the stand-in, and its pay screen as the app opens it. */
    private static WXPayEntryActivity payScreen(String fee) {
        // By default the deadline is ten minutes ahead, 600,000 ms.
        return payScreen(fee, 600_000);
    }

    private static WXPayEntryActivity payScreen(String fee, long msLeft) {
        // The number is always the same, so a test that plants twice has two orders sharing it,
        // and lastOrder returns the later one.
        String no = "YH_1700000000000001";
        // An ordered JSONObject keeps its keys in insertion order. Status 0 with an empty payType
        // marks the order unpaid, and the deadline is an absolute epoch-millis time.
        OrderRoutes.orders(server.state()).add(new JSONObject(true).fluentPut("tradeWaterNo", no).fluentPut("kind", "box")
                .fluentPut("courierPhone", PHONE).fluentPut("orderStatus", "0").fluentPut("payType", "").fluentPut("guiziNo", "00101")
                .fluentPut("guiziAddress", "青岛市市南区香港中路50号").fluentPut("boxNo", "00101301").fluentPut("prepareMoney", fee)
                .fluentPut("deadline", System.currentTimeMillis() + msLeft));
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("Tag", "0").putExtra("orderID", no);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        // The money text gets its ¥ prefix once the order loads; after 300 ms of looper time, the
        // balance text gains a decimal point once the wallet answers.
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.money).startsWith("￥")); // the order, before the wallet's answer
        advance(300);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_balance).contains("."));
        return pay;
    }

    private static void setBalance(String yuan) {
        AccountRoutes.courier(server.state(), PHONE).put("balance", yuan);
    }

    @Test
    public void balanceTooLow() {
        // Below the fee, the screen offers no wallet payment (WeChat, not installed here, is left).
        setBalance("1.00");
        // A balance of 1.00 is below the 3.00 fee, so the balance option is unchecked and
        // disabled, and paying falls to WeChat, which WXAPIFactory reports as absent unless a test
        // sets it.
        WXPayEntryActivity pay = payScreen("3.00");
        assertFalse(((CheckBox) pay.findViewById(R.id.balance_checkbox)).isChecked());
        assertFalse(pay.findViewById(R.id.balance_pay_layout).isEnabled());
        click(pay, R.id.pay_btn);
        assertEquals("您还没有安装微信，请您安装微信后再进行支付", ShadowToast.getTextOfLatestToast());
        // Once offered, a balance that has since fallen below the fee is refused by the stand-in.
        setBalance("10.00");
        WXPayEntryActivity second = payScreen("3.00");
        click(second, R.id.balance_pay_layout);
        // The balance falls after the option was picked, so the refusal comes from the server: the
        // order stays 0 and the balance stays 1.00.
        setBalance("1.00");
        click(second, R.id.pay_btn);
        waitForToast("支付失败，请选择其他支付方式");
        assertEquals("0", lastOrder().getString("orderStatus"));
        assertEquals("1.00", AccountRoutes.courier(server.state(), PHONE).getString("balance"));
    }

    @Test
    public void weChatPayStaysUnpaid() {
        // WeChat counts as installed for this test only; finally restores false even when an
        // assertion fails, so other tests still see it absent.
        WXAPIFactory.setInstalled(true);
        try {
            WXPayEntryActivity pay = payScreen("3.00");
            assertTrue(((CheckBox) pay.findViewById(R.id.weixin_checkbox)).isChecked());
            click(pay, R.id.pay_btn);
            waitFor(() -> !server.received(ContactValues.URL_WEI_XIN_ORDER).isEmpty());
            // The fee is sent in hundredths: 3.00 goes out as "300".
            assertEquals("300", server.received(ContactValues.URL_WEI_XIN_ORDER).get(0).param("fee"));
            advance(1000);
            // Even after 1000 ms of looper time the order is still unpaid and no activity has
            // started, because no payment result arrives in the test.
            assertEquals("0", lastOrder().getString("orderStatus"));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            WXAPIFactory.setInstalled(false);
        }
    }
}
