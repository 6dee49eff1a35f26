/*
 * Drives the handover of parcels to a nearby station and their payment, end to end, against the
 * test server's state. Helpers rebuild what the app's own screens would do: fetching the
 * nearby-station list through HttpHelper, opening MailEditActivity with the extras its station
 * list sends, handing results between screens, and opening My orders and the station records page.
 * The main test fills in two waybills and drops one on the order screen. It commits the order,
 * fails to pay through WeChat, then pays through WeChat's callback, checking amounts, sequence
 * numbers and the pay-by time along the way. Other tests cover the edit form's refusals, a waybill
 * already at the station, and an unpaid order that closes after its deadline.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.express.SelectCompanyActivity;
import com.galdarix.cabinet.postman.ui.AllOrderNewActivity;
import com.galdarix.cabinet.postman.ui.MailEditActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.PostSendHelpActivity;
import com.galdarix.cabinet.postman.ui.PostSendOrderActivity;
import com.galdarix.cabinet.postman.ui.PostSendOrderDetailsActivity;
import com.galdarix.cabinet.postman.ui.PostSendPayResultActivity;
import com.galdarix.cabinet.postman.ui.RecordDetailsNewActivity;
import com.galdarix.cabinet.postman.ui.ScanExpressNoNewActivity;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.google.zxing.Result;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.StationRoutes;

/** Handing parcels to a station (驿站) and paying for it. */
public class StationDeliveryTest extends AppTestCase {


    /** The stations near the courier, through the call DakFragment's list makes. */
    private static List<DakBean> nearbyStations() {
        // The station query reads the position from SPUtil, so the coordinates are saved first;
        // they match the device location StartTest sets.
        new SPUtil(RuntimeEnvironment.getApplication()).save("longitude", "120.3826");
        new SPUtil(RuntimeEnvironment.getApplication()).save("latitude", "36.0671");
        // A one-slot array lets the anonymous handler store the body. Only onRequestSuccess fills
        // it, so any other outcome leaves it null.
        String[] body = new String[1];
        new HttpHelper().getQueryDakByLngLat(RuntimeEnvironment.getApplication(), 0, new StringHandler() {
            public void onRequestStart() { }
            public void onRequestSuccess(String result, String s) { body[0] = result; }
            public void onRequestFailure(String s) { }
            public void onRequestException(String s, Throwable t) { }
            public void onRequestTokenTimeout() { }
            public void onRequestLoginedAnotherDevice() { }
            public void onRequestJson(String s) { }
        });
        waitFor(() -> body[0] != null);
        // Maps the body's dakList array to DakBeans; the tests take the first entry as the
        // station.
        return JSON.parseObject(body[0]).getJSONArray("dakList").toJavaList(DakBean.class);
    }

    /** MailEditActivity with the Intent DakFragment builds for a tapped station. */
    private static MailEditActivity mailEdit(DakBean dak) {
        // Clears the waybill list the edit form builds up parcel by parcel, so each form starts
        // empty. commitOrder writes the same key to preload one waybill.
        SPUtils.getInstance().remove("mailNewList");
        Bundle b = new Bundle();
        b.putString("post_send_order", "post_send_order");
        b.putString("DakBeanJson", JSON.toJSONString(dak));
        b.putString("Title", dak.dakName);
        b.putInt("PageFlag", 1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MailEditActivity.class).putExtras(b);
        return Robolectric.buildActivity(MailEditActivity.class, i).setup().get();
    }

    /** Hands the result a started-for-result screen set back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Only a finished screen has a final result. Robolectric matches from's own Intent to the
        // startActivityForResult call it answers, then delivers RESULT_OK and the result Intent to
        // `to`.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), Activity.RESULT_OK, shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray station(String key) {
        // Reads one array from the server state's station area, where the server keeps the
        // sequence numbers it has issued.
        return server.state().area("station").getJSONArray(key);
    }

    /** My orders (AllOrderNewActivity as Mine's row opens it), once it lists a row. */
    private static RecyclerView myOrders() {
        // style "1" is the extra Mine's row sends. Page 0 of the pager holds the order list, which
        // loads after setup, hence the wait for a first row.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllOrderNewActivity.class).putExtra("style", "1");
        ViewPager pager = Robolectric.buildActivity(AllOrderNewActivity.class, i).setup().get().findViewById(R.id.postrecord_viewpager);
        RecyclerView mine = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView().findViewById(R.id.order_list_rv);
        waitFor(() -> MineTest.at(mine, 0) != null);
        return mine;
    }

    /** The status a waybill's record shows under 海大驿站 on the 驿站 records page (投递记录 tab). */
    private static String stationRecordStatus(MainActivity main, String mailNO) {
        // Reaches the records by tapping visible labels. The status sits in the same row as the
        // waybill text, so it is read from that text view's parent.
        click(main, R.id.mRBPostRecord);
        DeliveryRecordsTest.clickText(main, "驿站");
        DeliveryRecordsTest.clickText(main, "海大驿站");
        RecordDetailsNewActivity records = next(RecordDetailsNewActivity.class);
        DeliveryRecordsTest.waitUntil(() -> DeliveryRecordsTest.find(HomeTest.layOut(records.findViewById(R.id.fragment_list_rv)), mailNO) != null);
        return text((View) DeliveryRecordsTest.find(records.getWindow().getDecorView(), mailNO).getParent(), R.id.mExpressStatus);
    }

    @Test
    public void handsParcelsToStationAndPays() throws Exception {
        logIn();
        List<DakBean> daks = nearbyStations();
        assertEquals(2, daks.size());
        DakBean dak = daks.get(0);
        assertEquals("海大驿站", dak.dakName);

        // First parcel: waybill typed, company picked among the hot ones, then "continue".
        MailEditActivity edit = mailEdit(dak);
        type(edit, R.id.mGetterExNo, "8800000000001");
        type(edit, R.id.mGetterNo, "13700000002");
        click(edit, R.id.tv_select_express);
        SelectCompanyActivity select = next(SelectCompanyActivity.class);
        RecyclerView list = select.findViewById(R.id.rv);
        // The full company list loads asynchronously and settles at four entries; the hot list
        // shows two of them at once.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        RecyclerView hot = select.findViewById(R.id.rv_company_hot);
        assertEquals(2, hot.getAdapter().getItemCount());
        assertEquals("顺丰速运", text(hot.getChildAt(0), R.id.tvName));
        // Tapping a hot company finishes the picker with its choice; returnResult delivers it to
        // the form.
        hot.getChildAt(0).performClick();
        returnResult(select, edit);
        assertEquals("顺丰速运", text(edit.getWindow().getDecorView(), R.id.tv_select_express));
        // "Continue" finishes this form and opens another for the next parcel.
        click(edit, R.id.continue_add);

        // Second parcel: the next form opens the scanner, which hands back the decoded waybill.
        waitFor(edit::isFinishing);
        MailEditActivity edit2 = next(MailEditActivity.class);
        // The new form opens the scanner straight away, so the form is taken from the started
        // activities first, then the scanner.
        ScanExpressNoNewActivity scan = next(ScanExpressNoNewActivity.class);
        // Feeds the scanner a decoded CODE_128 barcode carrying the waybill text, as if a camera
        // had read it; returnResult then places it in the form.
        scan.handleDecode(new Result("8800000000002", null, null, BarcodeFormat.CODE_128), null, 1f);
        returnResult(scan, edit2);
        assertEquals("8800000000002", text(edit2.getWindow().getDecorView(), R.id.mGetterExNo));
        type(edit2, R.id.mGetterNo, "13700000003");
        // Posting finishes the form and opens the order screen for both parcels.
        click(edit2, R.id.post);
        waitFor(edit2::isFinishing);

        // The order screen lists both with their sequence numbers; one is deleted on the stand-in.
        PostSendOrderActivity order = next(PostSendOrderActivity.class);
        // Each parcel costs 1.50, so two make 3.00. Deleting one leaves 1.50, and the server drops
        // that parcel's sequence: 101 goes and 102 is left as the only entry.
        assertEquals("￥3.00", text(order.getWindow().getDecorView(), R.id.tv_amount));
        RecyclerView mails = order.findViewById(R.id.rv_postsendorder);
        assertEquals("序列号：101", text(mails.getChildAt(0), R.id.tv_postserial));
        assertEquals(2, station("sequences").size());
        mails.getChildAt(0).findViewById(R.id.im_post_delete).performClick();
        waitFor(() -> mails.getAdapter().getItemCount() == 1);
        assertEquals("￥1.50", text(order.getWindow().getDecorView(), R.id.tv_amount));
        assertEquals("102", station("sequences").getJSONObject(0).getString("sequenceNO"));
        // Committing finishes the order screen and opens the pay screen for the new order.
        click(order, R.id.tv_commitorder);
        waitFor(order::isFinishing);

        // Payment: WeChat through the stand-in pays nothing; WeChat's own result hands a paid one.
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        assertEquals("￥1.50", text(pay.getWindow().getDecorView(), R.id.money));
        assertEquals(dak.poiAddress, text(pay.getWindow().getDecorView(), R.id.box_location));
        String orderNO = text(pay.getWindow().getDecorView(), R.id.order_no_text);
        // Robolectric has no WeChat installed, so paying only shows the not-installed toast, and
        // the stored order keeps payStatus "0".
        click(pay, R.id.pay_btn);
        assertEquals("您还没有安装微信，请您安装微信后再进行支付", ShadowToast.getTextOfLatestToast());
        // The stored order object is edited in place further down to change what the server
        // reports: first its payment fields, later its deadline.
        JSONObject stored = BookBoxTest.lastOrder();
        assertEquals("0", stored.getString("payStatus"));

        // Its parcel shows, unpaid, under 海大驿站 on the 驿站 records page and raises the Home count (21 seeded).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_one).equals("2"));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.tv_ten));
        assertEquals("未支付", stationRecordStatus(main, "8800000000002"));

        // Pay by ten minutes after creation, on the pay screen and in My orders, whose 去支付 opens
        // the pay screen with the row's time.
        SimpleDateFormat dotted = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        long made = dotted.parse(stored.getString("creatTime")).getTime();
        assertEquals(made + 600_000L, stored.getLongValue("deadline"), 1500);
        assertEquals("请在" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(made + 600_000L)) + "前支付",
                text(pay.getWindow().getDecorView(), R.id.tv_hint));
        View unpaid = MineTest.at(myOrders(), 0);
        String payBy = "请在" + dotted.format(new Date(made + 600_000L)) + "前支付";
        assertEquals(payBy, text(unpaid, R.id.orderPaidDate));
        // Tapping the row's pay button opens a second pay screen showing the same pay-by text. It
        // is closed so the first pay screen receives the callback.
        unpaid.findViewById(R.id.order_gopay_button).performClick();
        WXPayEntryActivity fromRow = next(WXPayEntryActivity.class);
        assertEquals(payBy, text(fromRow.getWindow().getDecorView(), R.id.tv_hint));
        fromRow.finish();
        stored.fluentPut("payStatus", "1").fluentPut("orderStatus", "1"); // as WeChat's payment notice tells the server
        // An empty BaseResp subclass with errCode 0 is WeChat's success result. Passing it to
        // onResp moves the app on to the result screen.
        BaseResp paid = new BaseResp() { };
        paid.errCode = 0;
        pay.onResp(paid);

        PostSendPayResultActivity result = next(PostSendPayResultActivity.class);
        // The result screen fills in after loading. Its amount reads ￥1.5 without the trailing
        // zero the pay screen shows.
        waitFor(() -> orderNO.equals(text(result.getWindow().getDecorView(), R.id.tv_postsendid)));
        assertEquals("1", text(result.getWindow().getDecorView(), R.id.tv_postsendnum));
        assertEquals("￥1.5", text(result.getWindow().getDecorView(), R.id.tv_amount));

        // My orders lists the order first and opens its detail with its parcel; then the help page
        // DakFragment's notice opens.
        RecyclerView mine = myOrders();
        assertEquals("订单编号：" + orderNO, text(MineTest.at(mine, 0), R.id.order_id));
        assertEquals("待确认", text(MineTest.at(mine, 0), R.id.orderStyle));
        // Tapping the order's status area opens its detail screen, which lists the single
        // remaining parcel once loaded.
        MineTest.at(mine, 0).findViewById(R.id.linear_style).performClick();
        PostSendOrderDetailsActivity details = next(PostSendOrderDetailsActivity.class);
        RecyclerView rows = details.findViewById(R.id.rv_postsendorderdetails);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("投递费用：1.50元", text(details.getWindow().getDecorView(), R.id.tv_postsendorderfee));
        assertEquals("待确认", text(details.getWindow().getDecorView(), R.id.tv_orderstyle));
        // The help screen is built directly rather than through the station list's notice.
        PostSendHelpActivity help = Robolectric.buildActivity(PostSendHelpActivity.class).setup().get();
        assertEquals("驿站投递说明", text(help.getWindow().getDecorView(), R.id.title_text));
    }

    @Test
    public void mailEditRefusesEmptyFieldAndDeliveredWaybill() {
        logIn();
        SPUtils.getInstance().remove("Express_Company"); // no company used before
        MailEditActivity edit = mailEdit(nearbyStations().get(0));
        // Refusals come in order: first a missing waybill, then a missing company. The company
        // name is typed straight into its view to get past the second.
        click(edit, R.id.post);
        assertEquals("您还没有填写运单号", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.mGetterExNo, "7700000000001");
        type(edit, R.id.mGetterNo, "13700000002");
        click(edit, R.id.post);
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.tv_select_express, "顺丰速运");
        click(edit, R.id.post);
        // The server already has this waybill as delivered, so the form refuses it and no sequence
        // number is issued.
        waitForToast("您已投递过该订单，请您修改运单号");
        assertTrue(station("sequences").isEmpty());
    }

    /** PostSendOrderActivity listing one waybill for the station, with 提交订单 tapped. */
    private static PostSendOrderActivity commitOrder(DakBean dak, String mailNO) {
        // Preloads the saved list with one waybill, serial 101, for this station, then opens the
        // order screen with the extras MailEditActivity passes and commits it.
        JSONObject mail = new JSONObject().fluentPut("mailNO", mailNO).fluentPut("recipientPhone", "13700000002")
                .fluentPut("expressCompany", "顺丰速运").fluentPut("serialNum", "101").fluentPut("dakBean", dak);
        SPUtils.getInstance().put("mailNewList", JSON.toJSONString(new JSONArray().fluentAdd(mail)));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostSendOrderActivity.class)
                .putExtra("DakBeanJson", JSON.toJSONString(dak)).putExtra("Title", dak.dakName);
        PostSendOrderActivity order = Robolectric.buildActivity(PostSendOrderActivity.class, i).setup().get();
        click(order, R.id.tv_commitorder);
        return order;
    }

    @Test
    public void orderListsWaybillsAlreadyInStation() {
        logIn();
        commitOrder(nearbyStations().get(0), "7700000000001");
        // The server finds the waybill already in an order for the station and names it in the
        // refusal; its order count stays at one.
        waitForToast("运单重复，请删除以下运单：7700000000001");
        assertEquals(1, StationRoutes.orders(server.state()).size());
    }

    @Test
    public void unpaidOrderClosesAtItsPayByTime() {
        logIn();
        DakBean dak = nearbyStations().get(0);
        PostSendOrderActivity order = commitOrder(dak, "8800000000005");
        waitFor(order::isFinishing);
        next(WXPayEntryActivity.class).finish();
        JSONObject stored = BookBoxTest.lastOrder();
        stored.put("deadline", stored.getLongValue("deadline") - 3600_000L); // an hour past it
        // Status is judged against the deadline when the orders are read, so moving the deadline
        // back makes both the order row and the station record show it closed.
        assertEquals("交易关闭", text(MineTest.at(myOrders(), 0), R.id.orderStyle));
        assertEquals("超期未支付", stationRecordStatus(Robolectric.buildActivity(MainActivity.class).setup().get(), "8800000000005"));
        // Its waybill can be handed over again.
        MailEditActivity edit = mailEdit(dak);
        type(edit, R.id.mGetterExNo, "8800000000005");
        type(edit, R.id.mGetterNo, "13700000002");
        type(edit, R.id.tv_select_express, "顺丰速运");
        click(edit, R.id.post);
        waitFor(edit::isFinishing);
        assertEquals("8800000000005", station("sequences").getJSONObject(0).getString("mailNO"));
    }
}
