/*
 * Drives the courier app's Mine tab under Robolectric against an in-process server whose state the
 * tests both read and rewrite. openMine logs in, stores the encrypted password, builds
 * MainActivity and switches to the Mine tab, so every test starts from a loaded header. Tests tap
 * through to child screens with click and next. The list helpers at, row, toBottom, couponTab and
 * orders scroll lists and pump the main looper so that rows are bound before they are read.
 * Assertions check both what the screens show and which requests the server recorded. Several
 * tests change server records mid-test to steer a screen into one branch.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.galdarix.cabinet.postman.ui.AfterSaleActivity;
import com.galdarix.cabinet.postman.ui.AfterSaleIssueCellActivity;
import com.galdarix.cabinet.postman.ui.AfterSaleProgressActivity;
import com.galdarix.cabinet.postman.ui.AllOrderNewActivity;
import com.galdarix.cabinet.postman.ui.BalanceCarryActivity;
import com.galdarix.cabinet.postman.ui.BalanceCarryResultActivity;
import com.galdarix.cabinet.postman.ui.BillActivity;
import com.galdarix.cabinet.postman.ui.BillMsgActivity;
import com.galdarix.cabinet.postman.ui.BookedAllActivity;
import com.galdarix.cabinet.postman.ui.BookedItemActivity;
import com.galdarix.cabinet.postman.ui.CabinetMapActivity;
import com.galdarix.cabinet.postman.ui.CabinetOrderActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.MyCouponActivity;
import com.galdarix.cabinet.postman.ui.OrderMegActivity;
import com.galdarix.cabinet.postman.ui.PayResultActivity;
import com.galdarix.cabinet.postman.ui.PostSendOrderDetailsActivity;
import com.galdarix.cabinet.postman.ui.UseRuleActivity;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.Req;

/** The Mine tab: its header, orders, booked boxes, after-sale, bills, transfer, coupons. */
public class MineTest extends AppTestCase {
    /**
     * Built once per test in openMine; every child screen is opened by clicking views inside it,
     * so tests never build those screens directly except where a lifecycle must be driven by hand.
     */
    private MainActivity main;

    @Before
    public void openMine() {
        // The password is written after logIn because the Mine tab's QR code reads it from
        // preferences; without it that code would have nothing to encode.
        logIn();
        // LoginActivity also keeps the password, which the Mine tab's account QR code reads.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "preferences_user_pwd", DigestUtils.encrypt(PASSWORD));
        // setup() runs create, start and resume, so the tab buttons exist and can be clicked on
        // the next line.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mRBMine);
        // Gates every test until the header request has answered; without this wait, badge and row
        // lookups in the tests could read views that are still empty.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_balance).equals("100.00元"));
    }

    /**
     * Reads the balance from the server record, not from the screen, so a test can wait on the
     * server-side effect of a transfer or payment; the value is the stored string, e.g. "70.00".
     */
    private String balanceOf(String phone) {
        return AccountRoutes.courier(server.state(), phone).getString("balance");
    }

    /** The badge BadgeView puts beside a view of the Mine tab. */
    private TextView badge(int target) {
        // Relies on the badge being the second child (index 1) of the target's parent; if the
        // layout puts another view there first, the cast or the text read no longer finds the
        // badge.
        return (TextView) ((ViewGroup) main.findViewById(target).getParent()).getChildAt(1);
    }

    /**
     * Checks the phone row, that the header asked for points, the two count badges, and the labels
     * of the three rows that later tests tap.
     */
    @Test
    public void header() {
        assertEquals(PHONE, text(main.findViewById(R.id.mPhone), R.id.mWidgetRowValue));
        // Only checks that at least one points request reached the server, not what the screen did
        // with the answer.
        assertTrue(server.received(ContactValues.URL_USER_POINTS).size() > 0);
        waitFor(() -> badge(R.id.non_pay_order).getText().toString().equals("1")); // one unpaid order
        waitFor(() -> badge(R.id.valid_box).getText().toString().equals("2")); // two boxes in use
        assertEquals(View.VISIBLE, badge(R.id.non_pay_order).getVisibility());
        // The order and box rows, tapped below, show their words.
        assertEquals("待付款订单 可用箱格 全部订单", ((TextView) ((ViewGroup) main.findViewById(R.id.rela_unpay)).getChildAt(0)).getText() + " "
                + ((TextView) ((ViewGroup) main.findViewById(R.id.rela_ava)).getChildAt(0)).getText() + " " + ((TextView) ((ViewGroup) main.findViewById(R.id.rela_all)).getChildAt(0)).getText());
    }

    /**
     * Each call taps the Mine row again, so repeated calls push a fresh BalanceCarryActivity. The
     * form is submitted but left open, so the caller can read a refusal toast or confirm the
     * dialog that follows.
     */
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
        // The dialog's positive button is what sends the transfer. The sender's balance goes from
        // 100.00 to 100.00 - 30 = 70.00, and the payee's goes from 20.00 to 20.00 + 30 = 50.00.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_positivebutton).performClick();
        waitFor(() -> balanceOf(PHONE).equals("70.00"));
        // The result screen is started only after the server answers, not on the click, so the
        // test polls for it before calling next.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BalanceCarryResultActivity r = next(BalanceCarryResultActivity.class);
        // The result screen shows one decimal place ("70.0元"), while the server stores two.
        assertEquals("70.0元", ((TextView) r.findViewById(R.id.tv_accountbalance)).getText().toString());
        assertEquals("13800000002", ((TextView) r.findViewById(R.id.tv_carryaccount)).getText().toString());
        assertEquals("50.00", balanceOf("13800000002"));
    }

    @Test
    public void balanceTransferRefused() {
        // These three refusals come from checks on the client before any dialog appears. They
        // cover an amount above the 100.00 the screen read, a mismatched second phone, and the
        // sender's own phone as payee.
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
        // The payee still holds its starting 20.00, so the refused transfer moved nothing.
        assertEquals("20.00", balanceOf("13800000002"));
    }

    /** Row i of a list, scrolled into view (null while the list holds no such row). */
    static View at(RecyclerView rv, int i) {
        if (rv.getAdapter() == null || rv.getAdapter().getItemCount() <= i) {
            return null;
        }
        rv.scrollToPosition(i);
        // Fifty milliseconds of looper time lets the layout pass bind the scrolled-to row.
        // findViewByPosition can still return null if it has not been laid out, which is why
        // callers poll at inside waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /**
     * Reads the text of one view inside row i. Callers first wait for the list to fill, so the row
     * is bound when this runs.
     */
    private static String row(RecyclerView rv, int i, int id) {
        return text(at(rv, i), id);
    }

    private static void toBottom(RecyclerView rv) {
        // Needs a non-empty adapter, since an empty one would make the target position -1. The two
        // seconds of looper time let the smooth scroll finish and any load at the end of the list
        // fire.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Picks the filter's start and end days (March 2024) and confirms. */
    private static void pickDays(BillActivity bills, DatePicker picker, int from, int to) {
        click(bills, R.id.begin_date);
        // DatePicker months are zero-based, so 2 is March. The same picker serves both bounds, so
        // the bound's view must be tapped before the picker is updated.
        picker.updateDate(2024, 2, from);
        click(bills, R.id.end_date);
        picker.updateDate(2024, 2, to);
        click(bills, R.id.tv_ok);
    }

    @Test
    public void bills() {
        click(main, R.id.tv_right_mine);
        BillActivity bills = next(BillActivity.class);
        RecyclerView rv = bills.findViewById(R.id.cust_bill);
        // Waits until the first page of bills is laid out before reading row 0.
        waitFor(() -> rv.getLayoutManager().getChildCount() > 0);
        assertEquals("预约箱格", row(rv, 0, R.id.tv_bill_statue));
        assertEquals("-3.50元", row(rv, 0, R.id.tv_bill_num));
        assertEquals("余额:100.00元", row(rv, 0, R.id.tv_bill_money));
        assertNull(Screens.find(bills, "您目前没有账单记录")); // the list has rows
        at(rv, 0).findViewById(R.id.item_bill_list).performClick();
        BillMsgActivity paid = next(BillMsgActivity.class);
        // The detail's button appears only once its data has loaded, so waiting for it avoids
        // tapping an empty screen.
        waitFor(() -> paid.findViewById(R.id.button_bill_msg).getVisibility() == View.VISIBLE);
        assertTrue(paid.findViewById(R.id.tv_order_type).isShown() && !paid.findViewById(R.id.tv_bill_promotion).isShown()); // no recharge promotion
        click(paid, R.id.button_bill_msg);
        OrderMegActivity order = next(OrderMegActivity.class);
        waitFor(() -> text(order.getWindow().getDecorView(), R.id.msg_number).equals("订单编号:YH20240312100000"));
        toBottom(rv);
        // The first page's 10 rows plus the second page's 3 give 13. The second recorded request,
        // sent by the scroll, carries startPage "1".
        waitFor(() -> rv.getAdapter().getItemCount() >= 13); // the second page's 3 bills appended
        assertEquals("1", server.received(ContactValues.URL_WALLERT_BILL).get(1).param("startPage"));
        // Filter by type: balance transfers only.
        click(bills, R.id.tv_right);
        click(bills, R.id.radioButton_carrybalance);
        click(bills, R.id.tv_ok);
        waitFor(() -> server.received(ContactValues.URL_WALLERT_BILL).size() == 3);
        // Choosing the transfer type sends two type codes joined by a comma in one screenType
        // parameter; this is the third bill request.
        assertEquals("10,11", server.received(ContactValues.URL_WALLERT_BILL).get(2).param("screenType"));
        // The filtered reload replaces the rows, so the test waits on row 1's new text before
        // reading row 0. The count of 3 below includes the end footer.
        waitFor(() -> at(rv, 1) != null && row(rv, 1, R.id.tv_bill_statue).equals("余额转入"));
        assertEquals("余额转出", row(rv, 0, R.id.tv_bill_statue));
        assertEquals(3, rv.getAdapter().getItemCount()); // the two bills and the end footer
        // And by days: a start after the end is refused; 2024-3-8 to 2024-3-12 keeps the transfer out.
        DatePicker picker = bills.findViewById(R.id.datePicker);
        pickDays(bills, picker, 12, 8);
        assertEquals("开始时间不得大于结束时间", ShadowToast.getTextOfLatestToast());
        // Its 确定 still reloads the list: let that answer land before the next load, as a user would.
        waitFor(() -> server.received(ContactValues.URL_WALLERT_BILL).size() == 4);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        pickDays(bills, picker, 8, 12);
        waitFor(() -> server.received(ContactValues.URL_WALLERT_BILL).size() == 5);
        // Both bounds are sent unpadded, with month and day lacking leading zeros.
        assertEquals("2024-3-8", server.received(ContactValues.URL_WALLERT_BILL).get(4).param("screenStartTime"));
        assertEquals("2024-3-12", server.received(ContactValues.URL_WALLERT_BILL).get(4).param("screenEndTime"));
        // Only one bill falls in the accepted days, so the list holds that row and the footer: 2
        // items.
        waitFor(() -> rv.getAdapter().getItemCount() == 2); // the one bill and the end footer
        assertEquals("余额转出", row(rv, 0, R.id.tv_bill_statue));
        at(rv, 0).findViewById(R.id.item_bill_list).performClick();
        BillMsgActivity msg = next(BillMsgActivity.class);
        waitFor(() -> text(msg.getWindow().getDecorView(), R.id.tv_order_num).equals("JZ20240310090000"));
        // For a transfer, the detail screen shows the payee's phone in the money field and the
        // signed amount in the pay field.
        assertEquals("13800000002", ((TextView) msg.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals("-10.00元", ((TextView) msg.findViewById(R.id.tv_bill_pay_money)).getText().toString());
        // 重置 opens both bounds and clears the types; a refused range then keeps the last accepted days.
        click(bills, R.id.tv_right);
        // iv_pickgone opens both bounds and tv_cancel clears the type choice. The refused range
        // that follows is still sent, as request 6, with the start bound last accepted.
        click(bills, R.id.iv_pickgone);
        click(bills, R.id.tv_cancel);
        pickDays(bills, picker, 12, 8);
        waitFor(() -> server.received(ContactValues.URL_WALLERT_BILL).size() == 6);
        assertEquals("2024-3-8", server.received(ContactValues.URL_WALLERT_BILL).get(5).param("screenStartTime"));
        // Without the type filter, six bills fall in those days, plus the footer, giving 7 items.
        waitFor(() -> rv.getAdapter().getItemCount() == 7); // the six bills of those days and the end footer
    }

    /** The rows of the coupon tab at this pager position, once its delayed load has shown them. */
    static RecyclerView couponTab(MyCouponActivity a, int position, int rows) {
        // Positions 0, 1 and 2 are the three coupon tabs, in the order coupons() reads them.
        ViewPager pager = a.findViewById(R.id.mycoupon_viewpager);
        pager.setCurrentItem(position);
        // 1100 ms of looper time covers the tab's delayed load. The wait below requires the last
        // row to be bound, not only counted, so row reads that follow find views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView rv = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == rows && at(rv, rows - 1) != null);
        return rv;
    }

    @Test
    public void coupons() {
        click(main, R.id.tv_mycoupon);
        MyCouponActivity a = next(MyCouponActivity.class);
        RecyclerView available = couponTab(a, 0, 2);
        assertEquals("5张免费投递券", row(available, 0, R.id.tv_coupon_number));
        // tv_rightnumber holds the first coupon's remaining count, shown apart from its title.
        assertEquals("3", row(available, 0, R.id.tv_rightnumber));
        assertEquals("2张8折投递券", row(available, 1, R.id.tv_coupon_number));
        RecyclerView expired = couponTab(a, 1, 1);
        assertEquals("有效期:2023-01-01至2023-06-30", row(expired, 0, R.id.tv_coupon_date));
        RecyclerView used = couponTab(a, 2, 1);
        assertEquals("订单编号: YH20240301100000", row(used, 0, R.id.tv_orderno));
        assertEquals("卡券类型: 免费券 x2", row(used, 0, R.id.tv_coupontype));
        assertNull(Screens.find(a, "没有可用卡券"));
        click(a, R.id.tv_right);
        next(UseRuleActivity.class);
    }

    @Test
    public void couponsLeftWithinASecondLoadNothing() {
        click(main, R.id.tv_mycoupon);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The activity is built from the captured intent, rather than through next, so the test
        // can run it through pause, stop and destroy itself.
        Robolectric.buildActivity(MyCouponActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // The idle passes the load's delay after destroy. Zero coupon requests then shows that the
        // delayed load is dropped once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, server.received(ContactValues.URL_GETCOUPONLIST_DETAIL).size());
    }

    @Test
    public void couponsWithoutNetworkStopTheSpinner() {
        // With no active network, the delayed load must show the network toast and also stop the
        // first page's refresh spinner rather than leave it running.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.tv_mycoupon);
        MyCouponActivity a = next(MyCouponActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("当前网络不可用，请稍后再试", ShadowToast.getTextOfLatestToast());
        ViewPager pager = a.findViewById(R.id.mycoupon_viewpager);
        View page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView();
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());
    }

    /** The order list Mine's row opens (rela_all: all orders, rela_unpay: unpaid), once shown. */
    private RecyclerView orders(int row, int rows) {
        // Both rows open AllOrderNewActivity. The list is taken from the pager's first page, and
        // the wait requires row rows-1 to be bound so reads up to it succeed.
        click(main, row);
        AllOrderNewActivity a = next(AllOrderNewActivity.class);
        ViewPager pager = a.findViewById(R.id.postrecord_viewpager);
        RecyclerView rv = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView().findViewById(R.id.order_list_rv);
        waitFor(() -> at(rv, rows - 1) != null);
        return rv;
    }

    private static void open(RecyclerView rv, int i) {
        // Idling runs the click's posted work, so the detail screen has been started before the
        // caller looks for it.
        at(rv, i).findViewById(R.id.linear_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersAndPay() {
        // The five rows are, in order: unpaid box order, completed box order, station order, lease
        // order and refunded order. Each kind opens a different detail screen below.
        RecyclerView all = orders(R.id.rela_all, 5);
        List<Req> asked = server.received(ContactValues.URL_ALL_ORDER);
        // The newest request is read because the list may have asked more than once. Here pages
        // are counted from pageNo 1.
        assertEquals("2", asked.get(asked.size() - 1).param("type")); // all orders, first page
        assertEquals("1", asked.get(asked.size() - 1).param("pageNo"));
        assertEquals("订单编号：YH20240312110000", row(all, 0, R.id.order_id));
        assertEquals("待付款", row(all, 0, R.id.orderStyle));
        assertEquals("交易完成", row(all, 1, R.id.orderStyle));
        assertEquals("已确认", row(all, 2, R.id.orderStyle));
        assertEquals("已退款", row(all, 4, R.id.orderStyle));
        assertTrue(at(all, 0).findViewById(R.id.order_gopay_button).isShown()); // 去支付 on the unpaid row only
        assertFalse(at(all, 1).findViewById(R.id.order_gopay_button).isShown());
        assertNull(Screens.find(all.getRootView(), "您还没有订单"));
        // An unpaid order offers no after-sale.
        open(all, 0);
        OrderMegActivity unpaidOrder = next(OrderMegActivity.class);
        waitFor(() -> text(unpaidOrder.getWindow().getDecorView(), R.id.msg_state).equals("待付款"));
        assertFalse(unpaidOrder.findViewById(R.id.tv_issue).isShown());
        assertTrue(unpaidOrder.findViewById(R.id.go_to_pay3).isShown()); // its pay bar, no paid time, only its big box
        assertFalse(unpaidOrder.findViewById(R.id.payed_time).isShown());
        // An unpaid order shows only booked_box_style2 and hides booked_box_style.
        assertTrue(unpaidOrder.findViewById(R.id.booked_box_style2).isShown() && !unpaidOrder.findViewById(R.id.booked_box_style).isShown());
        open(all, 1);
        OrderMegActivity box = next(OrderMegActivity.class);
        waitFor(() -> text(box.getWindow().getDecorView(), R.id.msg_state).equals("交易完成"));
        assertTrue(box.findViewById(R.id.payed_time).isShown() && !box.findViewById(R.id.go_to_pay3).isShown());
        open(all, 2);
        PostSendOrderDetailsActivity station = next(PostSendOrderDetailsActivity.class);
        waitFor(() -> ((RecyclerView) station.findViewById(R.id.rv_postsendorderdetails)).getAdapter().getItemCount() == 2);
        open(all, 3);
        CabinetOrderActivity lease = next(CabinetOrderActivity.class);
        waitFor(() -> text(lease.getWindow().getDecorView(), R.id.tv_boxname).equals("海信广场快递柜"));
        assertTrue(lease.findViewById(R.id.tv_payed_time).isShown() && !lease.findViewById(R.id.tv_go_to_pay).isShown()); // paid: no pay bar
        // The refunded order's progress comes from the stand-in's after-sale record.
        open(all, 4);
        OrderMegActivity refunded = next(OrderMegActivity.class);
        waitFor(() -> text(refunded.getWindow().getDecorView(), R.id.tv_issue).equals("进度查询"));
        click(refunded, R.id.tv_issue);
        AfterSaleProgressActivity progress = next(AfterSaleProgressActivity.class);
        waitFor(() -> text(progress.getWindow().getDecorView(), R.id.tv_appealvalue).equals("8.00元"));
        assertTrue(progress.findViewById(R.id.tv_appealvalue).isShown());
        // The progress screen sums the refund across the order's boxes; this record covers 2 boxes
        // and 8.00.
        assertEquals("共计2个箱格 预计退款", text(progress.getWindow().getDecorView(), R.id.msg_allboxs));
        // Pay the unpaid order from the wallet.
        RecyclerView unpaid = orders(R.id.rela_unpay, 1);
        at(unpaid, 0).findViewById(R.id.order_gopay_button).performClick();
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.order_no_text).contains("YH20240312110000"));
        assertEquals("余额支付", text(pay.findViewById(R.id.balance_pay_layout), R.id.balance_checkbox));
        click(pay, R.id.balance_pay_layout);
        click(pay, R.id.pay_btn);
        // Paying from the wallet takes 100.00 to 97.50, so the order costs 2.50. The pay result
        // screen starts only after the server answers, hence the second wait.
        waitFor(() -> balanceOf(PHONE).equals("97.50"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("完成", text(next(PayResultActivity.class).getWindow().getDecorView(), R.id.right_img)); // its only way out
    }

    @Test
    public void bookedBoxes() {
        click(main, R.id.rela_ava);
        BookedAllActivity all = next(BookedAllActivity.class);
        RecyclerView cabinets = all.findViewById(R.id.bookedorder_review);
        // Waits for the first cabinet to be bound before reading its number or tapping it.
        waitFor(() -> at(cabinets, 0) != null);
        assertEquals("柜子编号:00201", row(cabinets, 0, R.id.tv_guiziNo));
        assertNull(Screens.find(all, "您目前没有可用的预约箱格"));
        at(cabinets, 0).findViewById(R.id.ll_booked).performClick();
        BookedItemActivity item = next(BookedItemActivity.class);
        RecyclerView boxes = item.findViewById(R.id.bookeditem_review);
        waitFor(() -> at(boxes, 0) != null);
        assertEquals("订单编号: YH20240312100000", row(boxes, 0, R.id.water_number));
        // The box label is read inside line3, the line for that box's size, not from the row as a
        // whole.
        assertEquals("X1", text(at(boxes, 0).findViewById(R.id.line3), R.id.mid_num)); // in its size's line
        assertEquals("拨打", row(boxes, 0, R.id.tv_call_to));
        assertFalse(text(at(boxes, 0).findViewById(R.id.rl_address), R.id.tv_allboxaddress).isEmpty()); // the tapped address
        at(boxes, 0).findViewById(R.id.rl_address).performClick();
        CabinetMapActivity map = next(CabinetMapActivity.class);
        // Comparing all three titles in one string shows in a single assertion which screen is
        // which.
        assertEquals("可用箱格 已预约箱格 柜子位置", text(all.getWindow().getDecorView(), R.id.title_bar_title) + " "
                + text(item.getWindow().getDecorView(), R.id.title_bar_title) + " " + text(map.getWindow().getDecorView(), R.id.title_bar_title));
        // The map screen puts a single marker for the cabinet it was opened for.
        assertEquals(1, ((MapView) map.findViewById(R.id.mMapView)).getMap().getMarkers().size());
    }

    @Test
    public void bookedBoxesShownOnRefreshAfterNone() {
        // The cabinet's only box order unpaid yet: the box list answers none.
        JSONObject paid = (JSONObject) server.state().area("orders").getJSONArray("orders").get(3);
        paid.put("orderStatus", "0");
        // The extras use the key names as the screen reads them, "adress" included.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BookedItemActivity.class)
                .putExtra("guiziNo", "00201").putExtra("adress", "济南市历下区泺源大街1号");
        BookedItemActivity item = Robolectric.buildActivity(BookedItemActivity.class, i).setup().get();
        RecyclerView boxes = item.findViewById(R.id.bookeditem_review);
        waitFor(() -> !boxes.isShown());
        // Paid meanwhile, its box shows on a pull to refresh.
        paid.put("orderStatus", "2");
        // Calling onRefresh directly does what a pull gesture would. With the order back at "2",
        // the reload binds the box and shows the list again.
        item.onRefresh();
        waitFor(() -> at(boxes, 0) != null);
        assertTrue(boxes.isShown());
    }

    @Test
    public void afterSale() throws Exception {
        // The paid order ended an hour ago: its after-sale stays open for two days.
        long end = System.currentTimeMillis() - 3600_000;
        JSONObject paid = (JSONObject) server.state().area("orders").getJSONArray("orders").get(3);
        // Both the millisecond end and its formatted text are rewritten, so every field the
        // screens read agrees that the order ended one hour ago.
        paid.fluentPut("end", end).fluentPut("orderEndDate", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(end)));
        RecyclerView all = orders(R.id.rela_all, 5);
        open(all, 1);
        OrderMegActivity order = next(OrderMegActivity.class);
        waitFor(() -> text(order.getWindow().getDecorView(), R.id.msg_state).equals("交易完成"));
        // An order that ended within the after-sale window leaves tv_issue enabled.
        assertTrue(order.findViewById(R.id.tv_issue).isEnabled());
        click(order, R.id.tv_issue);
        AfterSaleActivity a = next(AfterSaleActivity.class);
        // Submitting checks the fields in a fixed order: problem type, box, description, then
        // photo. Each empty field's toast is asserted before it is filled.
        click(a, R.id.bt_submit);
        assertEquals("您还没有选择问题类型！", ShadowToast.getTextOfLatestToast());
        click(a, R.id.iv_issuetype);
        // rl_1 is the first problem type in the dialog, which the server later records as
        // problemType "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_1).performClick();
        click(a, R.id.bt_submit);
        assertEquals("您还没有选择问题箱格！", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_checkmore);
        AfterSaleIssueCellActivity cells = next(AfterSaleIssueCellActivity.class);
        RecyclerView cabinets = cells.findViewById(R.id.rv_aftersaleissuecell);
        waitFor(() -> at(cabinets, 0) != null);
        RecyclerView grid = at(cabinets, 0).findViewById(R.id.rv_grid);
        assertEquals("# 00201401", row(grid, 1, R.id.tv_id));
        // Grid row 0 is tapped; row 1 is only read, so "00201301" rather than row 1's number must
        // reach the server.
        at(grid, 0).performClick();
        click(cells, R.id.tv_right);
        // Robolectric does not deliver a finished activity's result to its caller, so the cell
        // screen's result intent is passed back by hand.
        shadowOf(a).receiveResult(cells.getIntent(), Activity.RESULT_OK, shadowOf(cells).getResultIntent());
        click(a, R.id.bt_submit);
        assertEquals("您还没有填写问题描述！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_issuedescribe, "箱门打不开");
        click(a, R.id.bt_submit);
        assertEquals("您还没有选择要上传的照片！", ShadowToast.getTextOfLatestToast());
        // A photo from the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        at(a.findViewById(R.id.snpl_moment_add_photos), 0).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "door.png");
        // A real 64x48 PNG is written so the submitted path names an existing image file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", picked));
        click(a, R.id.bt_submit);
        waitForToast("提交订单成功");
        // Index 1 is read because the server already held one application, the refunded order's,
        // at index 0.
        JSONObject applied = (JSONObject) server.state().area("aftersale").getJSONArray("applications").get(1);
        assertEquals("00201301", applied.getString("problemBoxNo"));
        assertEquals("0", applied.getString("problemType"));
        assertEquals(1, applied.getJSONArray("photos").size());
        // The order now leads to the progress the stand-in holds.
        open(all, 1);
        OrderMegActivity again = next(OrderMegActivity.class);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_issue).equals("进度查询"));
        click(again, R.id.tv_issue);
        AfterSaleProgressActivity progress = next(AfterSaleProgressActivity.class);
        waitFor(() -> text(progress.getWindow().getDecorView(), R.id.tv_appealresult).equals("您提交的申请正在处理中..."));
        // The new application has no refund value yet, so that field stays hidden.
        assertFalse(progress.findViewById(R.id.tv_appealvalue).isShown()); // no refund yet
    }
}
