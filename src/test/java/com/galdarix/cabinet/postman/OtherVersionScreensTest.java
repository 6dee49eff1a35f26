/*
 * Robolectric tests that drive courier screens directly: the nearby-station list and its parcel
 * edit flow, serial editing, refusal of a waybill already delivered, unpaid station orders, the
 * login QR code, cabinet-number scanning and the two-step phone change. Fragments go into a bare
 * FragmentActivity and activities are built from explicit intents. Helpers such as logIn, click,
 * type, waitFor, next, text and server come from AppTestCase. Tests seed and read the test
 * server's state, and check what the screens kept through SPUtil preferences and which activities
 * they started.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galdarix.cabinet.postman.entity.PostSend;
import com.galdarix.cabinet.postman.entity.PostSendOrder;
import com.galdarix.cabinet.postman.entity.ScanEvent;
import com.galdarix.cabinet.postman.fragment.OrdersPostFragment;
import com.galdarix.cabinet.postman.fragment.PostSendFragment;
import com.galdarix.cabinet.postman.ui.ChangePhoneActivity;
import com.galdarix.cabinet.postman.ui.CreateQRCodeActivity;
import com.galdarix.cabinet.postman.ui.EditExpNoActivity;
import com.galdarix.cabinet.postman.ui.PostSendEditActivity;
import com.galdarix.cabinet.postman.ui.PostSendOrderActivity;
import com.galdarix.cabinet.postman.ui.ScanCabinetNoActivity;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iboxpay.zbarandroid.CaptureActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.OrderRoutes;

/** Screens from other versions of the code that nothing in the app starts or hosts. */
public class OtherVersionScreensTest extends AppTestCase {


    /**
     * Every helper below uses this one Robolectric application, so preferences written here are
     * the ones the screens read and started activities are recorded in one place.
     */
    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns a live JSON array from the server's "station" area, such as "sequences". Tests add
     * rows to seed data and read rows back to check what a post changed.
     */
    private static JSONArray station(String key) {
        return server.state().area("station").getJSONArray(key);
    }

    /**
     * Coordinates are stored as strings. The first test sets "0","0" and sees the empty title,
     * then saves new coordinates and refreshes to get two stations.
     */
    private static void near(String lng, String lat) {
        new SPUtil(app()).save("longitude", lng);
        new SPUtil(app()).save("latitude", lat);
    }

    /** A fragment nothing in the app hosts, in a bare activity. */
    private static <F extends Fragment> F host(F f) {
        // setup() brings the activity to resumed first. commitNow adds the fragment synchronously,
        // so getView() is non-null when this returns.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    /**
     * The same Bundle can be reused. The first test changes only "scancode" to open a second edit
     * screen for a pickup code.
     */
    private static PostSendEditActivity edit(Bundle extras) {
        Intent i = new Intent(app(), PostSendEditActivity.class).putExtras(extras);
        return Robolectric.buildActivity(PostSendEditActivity.class, i).setup().get();
    }

    /**
     * Each call consumes one recorded start, so calls must follow the order in which the screens
     * started activities.
     */
    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Decodes the orders saved under "listData". It throws or returns nothing useful if no order
     * was kept, so call it only after a successful post.
     */
    private static List<PostSendOrder> kept() {
        return GsonUtils.jsonToList(new SPUtil(app()).getString("listData", null), PostSendOrder.class);
    }

    /** Opens EditExpNoActivity from the serial's pen, types a serial and confirms it. */
    private static EditExpNoActivity editSerial(PostSendEditActivity edit, String serial) {
        click(edit, R.id.im_editexpno);
        EditExpNoActivity ee = next(EditExpNoActivity.class);
        type(ee, R.id.et_ExpNo, serial);
        click(ee, R.id.tv_right);
        // The editor finishes only when it accepts the serial; "0" keeps it open for the caller to
        // check the toast. On success its result is handed to the edit screen by hand, and the
        // main looper is idled so the screen shows the new serial.
        if (ee.isFinishing()) {
            shadowOf(edit).receiveResult(ee.getIntent(), Activity.RESULT_OK, shadowOf(ee).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ee;
    }

    @Test
    public void postSendListsNearbyStationsAndKeepsTheScannedParcel() {
        logIn();
        near("0", "0");
        PostSendFragment list = host(new PostSendFragment());
        View root = list.getView();
        // With the courier at 0,0 the list loads empty and shows the no-nearby-station title.
        waitFor(() -> "您附近还没有驿站".equals(text(root, R.id.empty_title)));

        // The courier moves near two stations and pulls the list.
        near("120.3826", "36.0671");
        list.onRefresh();
        RecyclerView rv = root.findViewById(R.id.rv_postsend);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("附近驿站", text(root, R.id.tv_postcommon));
        assertEquals("海大驿站", text(rv.getChildAt(0), R.id.tv_postsendname));
        // Distance is shown in metres with an "m" suffix. Rows follow the order the server
        // returned them.
        assertEquals("161m", text(rv.getChildAt(0), R.id.tv_distance));
        assertEquals("中山路驿站", text(rv.getChildAt(1), R.id.tv_postsendname));
        assertFalse(root.findViewById(R.id.empty_title).isShown());
        assertEquals("投递", text(rv.getChildAt(0), R.id.tv_send));
        // Tapping deliver on a row starts the scanner activity rather than the edit screen.
        rv.getChildAt(0).findViewById(R.id.tv_send).performClick();
        Intent scan = started();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner (a stand-in that scans nothing) hands a waybill the station knows on to the edit screen.
        station("sequences").add(JSON.parseObject("{dakId:'101',huserId:'2001',sequenceNO:'150',mailNO:'8800000000009',recipientPhone:'13700000009'}"));
        // The scanner's intent extras are reused so whatever the list put there reaches the edit
        // screen. "scancode" and "post_send_order" are added as a scan would return them.
        Bundle extras = scan.getExtras();
        extras.putString("scancode", "8800000000009");
        extras.putString("post_send_order", "post_send_order");
        PostSendEditActivity edit = edit(extras);
        // The waybill matches the seeded sequence row, so the screen shows its sequenceNO "150" as
        // the serial and fills in the recipient phone.
        waitFor(() -> "150".equals(text(edit.getWindow().getDecorView(), R.id.tv_expno)));
        assertEquals("13700000009", ((TextView) edit.findViewById(R.id.mGetterNoAgain)).getText().toString());
        click(edit, R.id.post);
        waitFor(edit::isFinishing);
        assertEquals(PostSendOrderActivity.class.getName(), started().getComponent().getClassName());
        PostSendOrder order = kept().get(0);
        // Fields are joined as waybill, phone, serial and station id, so one assertion checks the
        // whole kept order.
        assertEquals("8800000000009 13700000009 150 101", order.postsendID + " " + order.recipientPhone + " " + order.postsendSerial + " " + order.dakID);
        // The post sends the shown serial to the sub-order endpoint as newSequenceNO.
        assertEquals("150", server.received(ContactValues.URL_FIND_SUB_ORDER_MAIL_NO).get(0).param("newSequenceNO"));

        // A pickup code instead of a waybill gets the station's next sequence number.
        extras.putString("scancode", "P-1");
        PostSendEditActivity pick = edit(extras);
        waitFor(() -> "101".equals(text(pick.getWindow().getDecorView(), R.id.tv_expno)));
    }

    @Test
    public void postSendEditChangesTheSerialThroughEditExpNo() {
        logIn();
        // Passing an existing order with the edit flag opens the screen in edit mode, showing its
        // serial "205" without any lookup.
        PostSendOrder order = new PostSendOrder();
        order.dakID = "102";
        order.postsendID = "8800000000010";
        order.recipientPhone = "13700000010";
        order.postsendSerial = "205";
        Bundle b = new Bundle();
        b.putSerializable("extra_to_post_send_order", order);
        b.putString("post_send_order_edit", "post_send_order_edit");
        b.putString("title", "中山路驿站");
        PostSendEditActivity edit = edit(b);
        assertEquals("205", text(edit.getWindow().getDecorView(), R.id.tv_expno));
        // The phone is typed into the confirmation field, presumably so posting is not refused for
        // a mismatch.
        type(edit, R.id.mGetterNoAgain, "13700000010");

        // "0" is outside the 1 to 999 range the toast names, so the editor stays open.
        EditExpNoActivity zero = editSerial(edit, "0");
        assertFalse(zero.isFinishing());
        assertEquals("序列号的值为1~999！", ShadowToast.getTextOfLatestToast());
        type(zero, R.id.et_ExpNo, "201");
        click(zero, R.id.tv_right);
        // The retry reuses the open editor, so its result is delivered by hand here instead of
        // through editSerial.
        shadowOf(edit).receiveResult(zero.getIntent(), Activity.RESULT_OK, shadowOf(zero).getResultIntent());
        assertEquals("201", text(edit.getWindow().getDecorView(), R.id.tv_expno));
        click(edit, R.id.post);
        // The server refuses serial 201 and the screen reports it with this toast instead of
        // finishing.
        waitForToast("当前驿站已使用过该序列号，请您修改");

        editSerial(edit, "7");
        // A short serial is left-padded to three digits: "7" becomes "007".
        assertEquals("007", text(edit.getWindow().getDecorView(), R.id.tv_expno));
        click(edit, R.id.post);
        waitFor(edit::isFinishing);
        assertEquals("007", kept().get(0).postsendSerial);
        // Both the kept order and the station's first sequence row carry the padded value.
        assertEquals("007", station("sequences").getJSONObject(0).getString("sequenceNO"));
    }

    @Test
    public void postSendEditRefusesAWaybillAlreadyInAStation() {
        logIn();
        Bundle b = new Bundle();
        PostSend dak = new PostSend();
        dak.dakID = "101";
        b.putSerializable("PostSend", dak);
        b.putString("title", "海大驿站");
        b.putString("scancode", "7700000000001");
        b.putString("post_send_order", "post_send_order");
        PostSendEditActivity edit = edit(b);
        // The waybill is already in station 101, so the screen shows an alert instead of the form.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("您已投递过该订单", title.getText().toString());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // getButton(-1) is the positive button. Idling runs its handler, which closes the edit
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void ordersPostListsTheUnpaidStationOrders() {
        logIn();
        // The order is seeded as an unpaid station order (payStatus '0') for the logged-in
        // courier's phone.
        OrderRoutes.orders(server.state()).add(JSON.parseObject("{kind:'dak',orderNO:'QA20990101100000002',outTraderNo:'TQA20990101100000002',dakId:'101',huserId:'2001',"
                + "courierPhone:'" + PHONE + "',address:'青岛市市南区鱼山路5号',createTime:'2099-01-01 10:00:00',payOutTime:'2099-01-01 10:30:00',"
                + "deadline:4102444800000,mailCount:'1',totalPay:'1.50',payStatus:'0',orderStatus:'0',mail:[]}"));
        OrdersPostFragment orders = host(new OrdersPostFragment());
        RecyclerView rv = orders.getView().findViewById(R.id.order_list_rv);
        // The wait checks for a bound order row, not merely any child, before reading text from
        // it.
        waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.order_id) != null);
        View row = rv.getChildAt(0);
        assertEquals("订单编号：QA20990101100000002", text(row, R.id.order_id));
        assertEquals("待付款", text(row, R.id.orderStyle));
        assertFalse(orders.getView().findViewById(R.id.tv_empty_null).isShown()); // the list has a row
        row.findViewById(R.id.order_gopay_button).performClick();
        Intent pay = started();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets Tag "2", the order number and the total as strings.
        assertEquals("2 QA20990101100000002 1.50", pay.getStringExtra("Tag") + " " + pay.getStringExtra("orderID") + " " + pay.getStringExtra("payFee"));
    }

    @Test
    public void createQRCodeShowsTheSavedLogin() throws Exception {
        PreferencesUtils.putString(app(), "preferences_user_name", PHONE);
        // The saved login holds the phone and the encrypted password, as a real login leaves them.
        PreferencesUtils.putString(app(), "preferences_user_pwd", DigestUtils.encrypt(PASSWORD));
        CreateQRCodeActivity a = Robolectric.buildActivity(CreateQRCodeActivity.class).setup().get();
        Bitmap bm = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // The shown bitmap's ARGB pixels feed a luminance source and a binarizer, and the QR
        // reader decodes them back to text.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
        assertEquals("{" + PHONE + "}{" + DigestUtils.getMD5(PASSWORD) + "}", text); // as the Mine tab's code: never the password itself
    }

    /**
     * Collects events EventBus delivers while this test instance is registered.
     */
    private final List<ScanEvent> scans = new ArrayList<>();

    /**
     * EventBus of this generation finds subscriber methods named onEvent by their parameter type.
     */
    public void onEvent(ScanEvent e) {
        scans.add(e);
    }

    @Test
    public void scanCabinetNoPostsTheTerminalNumber() {
        Intent i = new Intent(app(), ScanCabinetNoActivity.class).putExtra("extra_from_recycle", "recycle");
        ScanCabinetNoActivity a = Robolectric.buildActivity(ScanCabinetNoActivity.class, i).setup().get();
        // Registering after the activity is built captures only events from handleDecode. The
        // finally block unregisters so later tests do not receive events.
        EventBus.getDefault().register(this);
        try {
            // Text not in the terminalNo form is rejected with the rescan toast and the activity
            // stays open.
            a.handleDecode(new Result("not a cabinet code", null, null, BarcodeFormat.QR_CODE), null, 1f);
            assertEquals(app().getString(R.string.rescan_code_error), ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            a.handleDecode(new Result("terminalNo=T0101&type=1", null, null, BarcodeFormat.QR_CODE), null, 1f);
            // The terminal number is taken from the query text, and extra carries the intent's
            // "extra_from_recycle" value.
            assertEquals("T0101 recycle", scans.get(0).scanResult + " " + scans.get(0).extra);
            assertTrue(a.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void changePhoneGoesToItsSecondStep() {
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // The screen starts on step one, with step two's layout gone.
        assertEquals(View.GONE, a.findViewById(R.id.phone_change_2).getVisibility());
        assertTrue(a.findViewById(R.id.title_bar_mine).isShown() && !a.findViewById(R.id.title_bar_mine2).isShown()); // one title bar a step
        // Confirming step one swaps both the layouts and the title bars.
        click(a, R.id.commit_card);
        assertEquals(View.GONE, a.findViewById(R.id.phone_change_1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.phone_change_2).getVisibility());
        assertTrue(!a.findViewById(R.id.title_bar_mine).isShown() && a.findViewById(R.id.title_bar_mine2).isShown());
    }
}
