/*
 * Leases a whole cabinet from start to end. It pages the nearby goods list, opens a pre-sale
 * item's detail, orders two months of the first item, pays and checks the result screen. Then it
 * places a second order on the pre-sale item and checks its after-sale day count. The location is
 * saved through SPUtil before the list opens, so the list has a position to ask by. Orders are
 * read back with BookBoxTest.lastOrder. presaleDetail stays open from the middle of the test and
 * is used again at the end for the second order.
 */
package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.BookBoxTest.advance;
import static com.galdarix.cabinet.postman.BookBoxTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ui.AfterSaleActivity;
import com.galdarix.cabinet.postman.ui.AllBoxDetailsActivity;
import com.galdarix.cabinet.postman.ui.CabinetOrderActivity;
import com.galdarix.cabinet.postman.ui.NearbyAllBoxActivity;
import com.galdarix.cabinet.postman.ui.PayGoodesResultActivity;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.OrderRoutes;

/** Leasing a whole cabinet. */
public class LeaseTest extends AppTestCase {

    @Test
    public void leaseWholeCabinet() throws InterruptedException {
        logIn();
        SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication());
        sp.save("latitude", "36.0671");
        sp.save("longitude", "120.3826");
        sp.save("city", "青岛市");
        NearbyAllBoxActivity list = Robolectric.buildActivity(NearbyAllBoxActivity.class).setup().get();
        RecyclerView goodes = list.findViewById(R.id.recycler_view);
        waitFor(() -> goodes.getAdapter().getItemCount() >= 10);
        // The next page comes when the list is scrolled to its end.
        goodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        goodes.layout(0, 0, 1080, 150);
        goodes.smoothScrollToPosition(9);
        advance(2000);
        waitFor(() -> server.received(ContactValues.URL_GET_NEARBY_ALLBOX).size() == 2);
        // The second request asks for pageNo 1.
        assertEquals("1", server.received(ContactValues.URL_GET_NEARBY_ALLBOX).get(1).param("pageNo"));
        waitFor(() -> goodes.getAdapter().getItemCount() >= 12);
        assertEquals("海信广场整柜1号", text(row(goodes, 0).findViewById(R.id.rl_nearbyall), R.id.tv_allboxname)); // the tapped row shows it
        // A goods item in pre-sale says when its lease takes effect.
        row(goodes, 1).findViewById(R.id.rl_nearbyall).performClick();
        AllBoxDetailsActivity presaleDetail = next(AllBoxDetailsActivity.class);
        View presale = presaleDetail.getWindow().getDecorView();
        waitFor(() -> text(presale, R.id.tv_allboxname).equals("海信广场整柜2号"));
        assertEquals("预售商品在原订单到期后即时生效", text(presale, R.id.tv_order_explain));
        // Its use period begins when its running lease ends.
        long ends = standin.CabinetRoutes.goods(server.state(), "G003").getLongValue("leaseEnd");
        // G003's running lease ends more than a day from now.
        assertTrue(ends > System.currentTimeMillis() + 86_400_000L);
        // The pre-sale use period starts on the date the running lease ends.
        assertTrue(text(presale, R.id.tv_orderdate).startsWith("柜子使用时间：" + new SimpleDateFormat("yyyy.MM.dd").format(new Date(ends)) + "—"));
        row(goodes, 0).findViewById(R.id.rl_nearbyall).performClick();
        // Goods detail, two months, order.
        AllBoxDetailsActivity detail = next(AllBoxDetailsActivity.class);
        View d = detail.getWindow().getDecorView();
        assertEquals("整柜详情", text(d, R.id.title_bar_title));
        waitFor(() -> text(d, R.id.tv_allboxname).equals("海信广场整柜1号"));
        assertEquals("提交预约后36小时即可进行使用", text(d, R.id.tv_order_explain));
        // One tap of tv_add makes the two months this order carries, for a total of 60.0.
        click(detail, R.id.tv_add);
        assertEquals("总费用：￥60.0", text(d, R.id.all_pay_text));
        click(detail, R.id.go_to_pay1);
        waitForToast("订单创建成功");
        // After the order is created, the date and hour show and the month stepper is hidden.
        assertTrue(detail.findViewById(R.id.hour).isShown() && detail.findViewById(R.id.tv_date).isShown() && !detail.findViewById(R.id.tv_add).isShown());
        JSONObject lease = BookBoxTest.lastOrder();
        assertEquals("60.00", lease.getString("orderMoney"));
        // The order is stored with orderMoney 60.00 and orderStatus 1000.
        assertEquals("1000", lease.getString("orderStatus"));
        click(detail, R.id.go_to_pay2);
        // Pay: a lease is paid through WeChat only, not installed here.
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.money).equals("￥60.00"));
        // The balance option is gone, so the only way to pay is the pay button.
        assertEquals(View.GONE, pay.findViewById(R.id.balance_pay_layout).getVisibility());
        assertFalse(pay.findViewById(R.id.balance_checkbox).isShown());
        click(pay, R.id.pay_btn);
        assertEquals("您还没有安装微信，请您安装微信后再进行支付", ShadowToast.getTextOfLatestToast());
        // WeChat's answer, handed over by the test as WeChat would, opens the lease's result.
        pay.onResp(new BaseResp() {
        });
        PayGoodesResultActivity result = next(PayGoodesResultActivity.class);
        View v = result.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.msg_adress).equals("海信广场整柜1号"));
        assertEquals("00101-1", text(v, R.id.tv_boxno));
        assertEquals("￥60.00", text(v, R.id.all_pay));
        assertEquals("订单编号：" + lease.getString("tradeWaterNo"), text(v, R.id.tv_orderno));
        // A paid two-month lease of the pre-sale goods: 申请售后 counts the days of its own period.
        Thread.sleep(500); // taps less than half a second apart count once
        click(presaleDetail, R.id.tv_add);
        click(presaleDetail, R.id.go_to_pay1);
        waitForToast("订单创建成功");
        // Setting 1001 on the stored order makes the order screen show 交易完成.
        JSONObject later = BookBoxTest.lastOrder().fluentPut("orderStatus", "1001"); // as WeChat's payment notice tells the server
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CabinetOrderActivity.class).putExtra("waterNo", later.getString("tradeWaterNo"));
        CabinetOrderActivity order = Robolectric.buildActivity(CabinetOrderActivity.class, i).setup().get();
        waitFor(() -> text(order.getWindow().getDecorView(), R.id.tv_cabinet_status).equals("交易完成"));
        click(order, R.id.tv_issue);
        Calendar twoMonths = Calendar.getInstance();
        twoMonths.setTimeInMillis(ends);
        twoMonths.add(Calendar.MONTH, 2);
        // This counts the days from the lease end to two months later and rounds any part of a day
        // up. Exactly 61 days gives (61 × 86400000 + 86399999) / 86400000 = 61. A period one hour
        // longer than 61 days gives 62.
        assertEquals(String.valueOf((twoMonths.getTimeInMillis() - ends + 86_399_999L) / 86_400_000L),
                text(next(AfterSaleActivity.class).getWindow().getDecorView(), R.id.tv_endtime));
    }
}
