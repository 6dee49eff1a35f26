/*
 * Drives the appointment-delivery, delivery-record and record-search screens under Robolectric,
 * checking both what each screen shows and what the shared server object received or now stores.
 * Each test logs in and opens a screen, either directly or through the Home grid. It then follows
 * started intents from screen to screen with next or nextController. nextController keeps a
 * controller, so a list screen can be paused and resumed and made to reload after a child screen
 * finishes. The view helpers match whole texts across the window's decor view, and waitUntil moves
 * the main looper's clock between polls so that delayed work can run. Results are read back from
 * the server state's appointments and records areas and from the courier's balance.
 */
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galdarix.cabinet.postman.ui.BookingPostActivity;
import com.galdarix.cabinet.postman.ui.DateSelectActivity;
import com.galdarix.cabinet.postman.ui.DateSelectDetailActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.PostRecordActivity;
import com.galdarix.cabinet.postman.ui.RechargeActivity;
import com.galdarix.cabinet.postman.ui.RecordSearchActivity;
import com.galdarix.cabinet.postman.ui.ShortMsgDetailActivity;
import com.galdarix.cabinet.postman.ui.RecordDetailsActivity;
import com.galdarix.cabinet.postman.ui.RecordDetailsNewActivity;
import com.galdarix.cabinet.postman.ui.ScanExpressNoActivity;
import com.galdarix.cabinet.postman.ui.SubscribePostActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;

/** Appointment deliveries, delivery records and record search. */
public class DeliveryRecordsTest extends AppTestCase {


    /** Like waitFor, but lets the main looper's clock run on, so delayed work and layout passes happen. */
    static void waitUntil(java.util.function.BooleanSupplier cond) {
        // Each poll first advances the paused main looper by 100 ms, so runnables posted with a
        // delay in that window run before cond is checked. Without this step, a condition that
        // depends on delayed posts or a layout pass could never become true.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    private static void waitUntilToast(String text) {
        // Only the latest toast is compared, so if a toast with the same text is already the
        // latest, the wait returns at once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next started screen, as a controller (to resume it later). */
    private static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once. The assert fails as soon as the app started some other screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new activity. setup takes the
        // activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The first view under root showing exactly this text, or null. */
    static View find(View root, String text) {
        // The search is depth-first with children in index order, so the first match in tree order
        // wins. contentEquals compares characters only, and the whole text must match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // For a view that is not a ViewGroup the loop condition is false at once, so only the
        // TextView check above applies to it.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static void clickText(Activity a, String text) {
        // Waits for the text to appear first, because lists fill only after the server replies.
        waitUntil(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        // The matched TextView inside a row is often not clickable itself, so the loop climbs to
        // the nearest clickable ancestor and clicks that instead.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the work that the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Logs in, opens MainActivity and taps the Home grid item with this title. */
    private static void homeItem(String title) {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Scrolling to the last position makes the RecyclerView bind its lower items, so
        // clickText's polling can find titles that start off screen.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        clickText(main, title);
    }

    /** Taps 回收 on this parcel's row; the text of the QR code that the dialog's ecode_img shows. */
    private static String recycle(View list, String orderNo) throws Exception {
        ((View) find(list, orderNo).getParent()).findViewById(R.id.mRecycle).performClick();
        // The row is the parent of the view that shows orderNo, and its mRecycle button opens this
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ecode_img)).getDrawable()).getBitmap();
        // getPixels reads an 800 by 800 block with a stride of 800, so it needs the bitmap to be
        // at least that large or it throws. The ARGB pixels go through a luminance source and a
        // hybrid binarizer to the QR reader, and the decoded text is returned.
        int[] pixels = new int[800 * 800];
        qr.getPixels(pixels, 0, 800, 0, 0, 800, 800);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 800, pixels)))).getText();
    }

    private static JSONArray appointments() {
        // The array is read live from the server state, so a call made after a save sees the
        // updated list.
        return server.state().area("appointments").getJSONArray("appointments");
    }

    @Test
    public void appointmentIsAddedEditedAndDeleted() {
        // The seeded list already shows 13911110001 before anything is added.
        homeItem("预先投递");
        ActivityController<BookingPostActivity> list = nextController(BookingPostActivity.class);
        waitUntil(() -> shows(list.get(), "13911110001"));

        click(list.get(), R.id.iv_post);
        ScanExpressNoActivity scan = next(ScanExpressNoActivity.class);
        // The decode result is handed straight to handleDecode, as a camera decode would deliver
        // it. The form then receives the waybill number.
        scan.handleDecode(new Result("9876543210", null, null, BarcodeFormat.CODE_128), null, 1f);
        SubscribePostActivity add = next(SubscribePostActivity.class);
        assertEquals("9876543210", text(add, R.id.mExpressNo));
        type(add, R.id.mGetterNo, "13912345678");
        type(add, R.id.mGetterNoAgain, "13912345678");
        click(add, R.id.mBoxTypeL);
        click(add, R.id.post);
        // Once the form has finished, pausing and resuming the list is what makes it show the
        // saved row.
        waitUntil(add::isFinishing);
        list.pause().resume();
        waitUntil(() -> shows(list.get(), "13912345678"));

        // Edit: the row opens the appointment, a new phone is saved.
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        View row = find(rows, "9876543210");
        assertEquals("修改", text((View) row.getParent(), R.id.mModify));
        ((View) row.getParent()).findViewById(R.id.mModify).performClick();
        SubscribePostActivity edit = next(SubscribePostActivity.class);
        assertEquals("编辑预投递", text(edit, R.id.title_bar_title));
        type(edit, R.id.mGetterNo, "13700001111");
        type(edit, R.id.mGetterNoAgain, "13700001111");
        click(edit, R.id.post);
        waitUntil(edit::isFinishing);
        // After the delete, the list is back to two entries, so the seeded appointments are two
        // and the added one sits at index 2.
        assertEquals("13700001111", appointments().getJSONObject(2).getString("customerPhone"));

        // Delete through the title bar's right button and its dialog.
        list.pause().resume();
        waitUntil(() -> shows(list.get(), "13700001111"));
        ((View) find(rows, "9876543210").getParent()).findViewById(R.id.mModify).performClick();
        SubscribePostActivity del = next(SubscribePostActivity.class);
        ((TitleBar) del.findViewById(R.id.title_bar)).getRightButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(del::isFinishing);
        list.pause().resume();
        // The same rows view is searched again after the reload, because resuming rebinds rows
        // without replacing the view.
        waitUntil(() -> !shows(list.get(), "9876543210"));
        assertEquals(2, appointments().size());
    }

    @Test
    public void appointmentFormAndScanRefuseWhatTheirCodeChecks() {
        logIn();
        ScanExpressNoActivity scan = Robolectric.buildActivity(ScanExpressNoActivity.class).setup().get();
        // AB123 fails the scan screen's barcode check. The test expects a toast and no started
        // screen.
        scan.handleDecode(new Result("AB123", null, null, BarcodeFormat.CODE_128), null, 1f);
        assertEquals("您扫描的条形码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // 7700100001 passes the scan check, but the server already holds an appointment for it.
        // The form's own checks therefore run first, and only the last submit reaches the server.
        scan.handleDecode(new Result("7700100001", null, null, BarcodeFormat.CODE_128), null, 1f);
        SubscribePostActivity add = next(SubscribePostActivity.class);
        click(add, R.id.mBoxTypeS);
        type(add, R.id.mGetterNo, "13912345678");
        type(add, R.id.mGetterNoAgain, "13912345679");
        click(add, R.id.post);
        assertEquals("两次输入的手机号不一致", ShadowToast.getTextOfLatestToast());
        // This number has the right length but is still refused by the form's phone check.
        type(add, R.id.mGetterNo, "23456789012");
        type(add, R.id.mGetterNoAgain, "23456789012");
        click(add, R.id.post);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.mGetterNo, "13912345678");
        type(add, R.id.mGetterNoAgain, "13912345678");
        click(add, R.id.post);
        // The server's refusal arrives asynchronously, so the test waits for the toast. The count
        // stays at the two seeded appointments.
        waitUntilToast("操作失败：该运单号已添加预投递");
        assertEquals(2, appointments().size());
    }

    @Test
    public void recordsTabShowsCabinetsAndStationsAndTheirParcelsByStatus() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The records tab lists cabinets. The seeded cabinet's row counts 2 parcels waiting, 1
        // overdue and 1 delivered today.
        click(main, R.id.mRBPostRecord);
        waitUntil(() -> shows(main, "市南区香港中路10号 海信广场柜"));
        // The parent of the address text is the cabinet's row, which holds the counters and takes
        // the tap.
        View cabinet = (View) find(main.getWindow().getDecorView(), "市南区香港中路10号 海信广场柜").getParent();
        assertEquals("2", text(cabinet, R.id.mWaitGet));
        assertEquals("1", text(cabinet, R.id.mTimeout));
        assertEquals("1", text(cabinet, R.id.mTodayPost));
        cabinet.performClick();

        RecordDetailsActivity details = next(RecordDetailsActivity.class);
        assertEquals("柜子编号：GZ370200001", text(details, R.id.box_no));
        waitUntil(() -> shows(details, "9100000001"));
        RecyclerView rv = details.findViewById(R.id.fragment_list_rv);
        // Scrolling far past the end loads the next page. The first page held 10 rows, so the
        // second request asks for start 10, and the inner adapter, which excludes header and
        // footer, reaches 12.
        rv.smoothScrollBy(0, 100000);
        waitUntil(() -> ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter().getItemCount() == 12);
        assertEquals("10", server.received(ContactValues.URL_POSTER_BOXINFOLIST).get(1).param("start"));
        // The 超期 filter sends a third request with isOverTime set to 1. Afterwards the list shows
        // the overdue parcel only.
        clickText(details, "超期");
        waitUntil(() -> server.received(ContactValues.URL_POSTER_BOXINFOLIST).size() == 3);
        assertEquals("1", server.received(ContactValues.URL_POSTER_BOXINFOLIST).get(2).param("isOverTime"));
        waitUntil(() -> shows(details, "9100000002") && !shows(details, "9100000001"));
        // The decoded text joins the cabinet number, the courier's phone and the parcel's trade
        // number.
        assertEquals("1={GZ370200001|" + PHONE + "|TW0002}", recycle(details.getWindow().getDecorView(), "9100000002")); // 回收 on the overdue parcel

        clickText(main, "驿站");
        waitUntil(() -> shows(main, "海大驿站"));
        // The seeded station order's two parcels, waiting for their recipients, are 未取 at 中山路驿站.
        assertEquals("2", text((View) find(HomeTest.layOut(main.findViewById(R.id.recyclerView_post)), "中山路驿站").getParent(), R.id.mWaitGet));
        clickText(main, "海大驿站");
        RecordDetailsNewActivity station = next(RecordDetailsNewActivity.class);
        waitUntil(() -> shows(station, "8800000004") && shows(station, "8800000001"));
        // 8800000005 is not among this station's listed parcels.
        assertFalse(shows(station, "8800000005"));
        // The resend reminder shows on the unpaid parcel (status 6), not on the one waiting (status 1).
        View unpaid = (View) find(station.getWindow().getDecorView(), "8800000004").getParent();
        View waiting = (View) find(station.getWindow().getDecorView(), "8800000001").getParent();
        assertEquals("重发提醒", text(unpaid, R.id.mReSendMsgs));
        assertTrue(unpaid.findViewById(R.id.mReSendMsgs).isShown() && !waiting.findViewById(R.id.mReSendMsgs).isShown());
        // Both lists have rows: their empty texts stay hidden.
        assertNull(Screens.find(main, "最近没有投递记录哦，继续努力吧"));
        assertNull(Screens.find(main, "附近还没有整柜"));
    }

    @Test
    public void dateRangeGivesRecordsOfThoseDays() {
        logIn();
        DateSelectActivity select = Robolectric.buildActivity(DateSelectActivity.class).setup().get();
        // The start row already shows a day before anything is picked.
        assertFalse(text(select.findViewById(R.id.linear_start_time), R.id.tv_start_time).isEmpty()); // the row shows its day
        click(select, R.id.linear_start_time);
        // peek leaves the intent queued so that next can still take it, while the test keeps it
        // for delivering the result back.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        DateSelectDetailActivity calendar = next(DateSelectDetailActivity.class);
        // tv_right confirms the calendar without a pick. Its result intent is then passed back to
        // the select screen, as onActivityResult would receive it.
        click(calendar, R.id.tv_right);
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // The day is formatted the same way as the beginDate that the app sends. Because nothing
        // was picked, the start day is expected to stay today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        click(select, R.id.tv_submit);

        PostRecordActivity records = next(PostRecordActivity.class);
        waitUntil(() -> shows(records, "市南区香港中路10号 海信广场柜"));
        View cabinet = (View) find(records.getWindow().getDecorView(), "市南区香港中路10号 海信广场柜").getParent();
        assertEquals("1", text(cabinet, R.id.mTodayPost));
        assertNull(Screens.find(records, "选择日期内还没有投递记录"));
        cabinet.performClick();
        RecordDetailsActivity details = next(RecordDetailsActivity.class);
        waitUntil(() -> shows(details, "9100000001"));
        // The first detail request carries beginDate, which is today.
        assertEquals(today, server.received(ContactValues.URL_POSTER_BOXINFOLIST_NEW).get(0).param("beginDate"));
    }

    /** Searches from RecordSearchActivity's box with its search icon; waits for the first result. */
    private static ListView search(RecordSearchActivity a, String text) {
        ListView list = a.findViewById(R.id.xlist_view);
        // The old adapter is kept so the wait can tell a fresh result apart. Each search is
        // expected to set a new adapter or show the empty layout.
        Object before = list.getAdapter();
        type(a, R.id.mSearch, text);
        click(a, R.id.right_img);
        waitUntil(() -> list.getAdapter() != before || a.findViewById(R.id.empty_layouts).isShown());
        return list;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordSearchPagesKeepsHistoryAndActsOnARow() throws Exception {
        homeItem("查询快递");
        RecordSearchActivity search = next(RecordSearchActivity.class);
        ListView list = search(search, "139111120");
        // 10 rows per page plus the list's header and footer make 12.
        assertEquals(12, list.getAdapter().getCount()); // 10 rows, header and footer
        // Selecting the last position scrolls to the end, so the footer view gets created.
        list.setSelection(11);
        waitUntil(() -> search.findViewById(R.id.xlistview_footer_hint) != null);
        click(search, R.id.xlistview_footer_hint);
        // The second page adds 2 rows, making 14. The request's pageSize value steps from 1 to 2.
        waitUntil(() -> list.getAdapter().getCount() == 14);
        assertEquals("2", server.received(ContactValues.URL_SEARCH_EXPRESS_PHONE).get(1).param("pageSize"));
        // Emptied, the box shows the history; its entry searches again from the first page.
        type(search, R.id.mSearch, "");
        ListView history = search.findViewById(R.id.history_list);
        assertTrue(history.isShown());
        // Tapping the first history entry searches again from the first page. This is the third
        // request, with pageSize 1, and the list shows 12 items again.
        history.performItemClick(history.getChildAt(0), 0, 0);
        waitUntil(() -> server.received(ContactValues.URL_SEARCH_EXPRESS_PHONE).size() == 3 && list.getAdapter().getCount() == 12);
        assertEquals("1", server.received(ContactValues.URL_SEARCH_EXPRESS_PHONE).get(2).param("pageSize"));
        assertEquals("139111120", text(search, R.id.mSearch));
        View row = (View) find(list, "9100000001").getParent();
        // Tapping the type label asks the server for the delivery type, and the label then reads
        // 预约投递.
        row.findViewById(R.id.mInboxType).performClick();
        waitUntil(() -> "预约投递".equals(text((View) find(list, "9100000001").getParent(), R.id.mInboxType)));

        // The row is looked up again because the list rebinds its rows after the label update.
        row = (View) find(list, "9100000001").getParent();
        row.findViewById(R.id.mInboxDetail).performClick();
        ShortMsgDetailActivity notices = next(ShortMsgDetailActivity.class);
        waitUntil(() -> shows(notices, "入柜通知"));
        assertTrue(find(notices.findViewById(R.id.rel_wechatmsg), "微信") != null); // the section's word, its tap target
        click(notices, R.id.rel_wechatmsg);
        waitUntil(() -> shows(notices, "取件提醒") && shows(notices, "已读"));

        // The balance is taken before the resend so the charge can be checked afterwards.
        BigDecimal balance = AccountRoutes.courier(server.state(), PHONE).getBigDecimal("balance");
        assertEquals("重发短信", text(row.findViewById(R.id.btn_layout), R.id.mReSendMsgs)); // among the row's buttons
        row.findViewById(R.id.mReSendMsgs).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilToast("重发短信成功");
        // A resend costs 0.10. compareTo ignores scale, so a stored 0.1 compares equal to 0.10.
        assertEquals(0, balance.subtract(new BigDecimal("0.10")).compareTo(AccountRoutes.courier(server.state(), PHONE).getBigDecimal("balance")));

        row.findViewById(R.id.img_modifyphonenumber).performClick();
        ((TextView) dialog().findViewById(R.id.edit_phone)).setText("13655556666");
        dialog().findViewById(R.id.btn_suretomodify).performClick();
        // Waits for the modified tip on the row, then checks both the row and the first stored
        // parcel, which is 9100000001.
        waitUntil(() -> ((View) find(list, "9100000001").getParent()).findViewById(R.id.tv_modified_tip).isShown());
        assertEquals("13655556666", text((View) find(list, "9100000001").getParent(), R.id.customer_phone));
        assertEquals("13655556666", server.state().area("records").getJSONArray("parcels").getJSONObject(0).getString("customerPhone"));
        // 回收 on the overdue parcel shows its QR code
        assertEquals("1={GZ370200001|" + PHONE + "|TW0002}", recycle(search(search, "13911112002"), "9100000002"));
    }

    @Test
    public void aRecordWhoseTypeTheServerLacksLeavesTheSearchUsable() {
        logIn();
        // With orderType removed from the first parcel, the type lookup comes back without a type.
        server.state().area("records").getJSONArray("parcels").getJSONObject(0).remove("orderType");
        RecordSearchActivity search = Robolectric.buildActivity(RecordSearchActivity.class).setup().get();
        ListView list = search(search, "13911112001");
        ((View) find(list, "9100000001").getParent()).findViewById(R.id.mInboxType).performClick();
        // Waits for exactly one lookup and for no dialog to be left showing.
        waitUntil(() -> server.received(ContactValues.URL_GETDELIVERYTYPE).size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // The label still offers the type; a second tap asks nothing and blocks nothing.
        clickText(search, "点击查看");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordSearchLooksUpAScannedWaybill() {
        homeItem("查询快递");
        click(next(RecordSearchActivity.class), R.id.img_scan);
        ScanExpressNoActivity scan = next(ScanExpressNoActivity.class);
        // The scanned number is sent back into a new search screen, which looks it up.
        scan.handleDecode(new Result("9100000002", null, null, BarcodeFormat.CODE_128), null, 1f);
        RecordSearchActivity search = next(RecordSearchActivity.class);
        waitUntil(() -> find(search.findViewById(R.id.xlist_view), "9100000002") != null);
    }

    @Test
    public void recordSearchRefusesWhatItsCodeChecksAndLowBalanceLeadsToRecharge() {
        logIn();
        RecordSearchActivity search = Robolectric.buildActivity(RecordSearchActivity.class).setup().get();
        // Enter on the empty box is refused with a toast.
        search.findViewById(R.id.mSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入用户手机号或者运单号", ShadowToast.getTextOfLatestToast());

        View row = (View) find(search(search, "13922223333"), "9100000013").getParent();
        row.findViewById(R.id.img_modifyphonenumber).performClick();
        // Confirming with an empty field gives one toast. The same phone number as before gives
        // another, and the dialog stays open for the second try.
        dialog().findViewById(R.id.btn_suretomodify).performClick();
        assertEquals("手机号为空号，请重新输入！", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog().findViewById(R.id.edit_phone)).setText("13922223333");
        dialog().findViewById(R.id.btn_suretomodify).performClick();
        assertEquals("新手机号不能与原手机号相同", ShadowToast.getTextOfLatestToast());
        dialog().dismiss();

        // A balance of 0.05 is below the 0.10 that a resend costs. The app therefore offers 去充值
        // and charges nothing.
        AccountRoutes.courier(server.state(), PHONE).put("balance", "0.05");
        row.findViewById(R.id.mReSendMsgs).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The recharge prompt replaces the confirm dialog, so the test polls the latest dialog
        // until its positive button carries the new label.
        waitUntil(() -> dialog().getButton(DialogInterface.BUTTON_POSITIVE) != null && "去充值".contentEquals(dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RechargeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The balance keeps its stored string, which shows that nothing was charged.
        assertEquals("0.05", AccountRoutes.courier(server.state(), PHONE).getString("balance"));

        search(search, "0000000");
        // 0000000 matches nothing, so the empty layout shows its no-result title.
        assertEquals("没有搜索结果", text(search, R.id.empty_title));
    }
}
