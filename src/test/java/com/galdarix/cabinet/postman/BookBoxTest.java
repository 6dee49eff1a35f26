package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.HomeTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.galdarix.cabinet.postman.ui.ArmPlaceOrderActivity;
import com.galdarix.cabinet.postman.ui.NearEmptyBoxActivity;
import com.galdarix.cabinet.postman.ui.PayResultActivity;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AccountRoutes;
import standin.OrderRoutes;

/** Issue 5, job 2: booking boxes in a locker and paying for them. */
public class BookBoxTest extends AppTestCase {

    @Before
    public void here() {
        logIn();
        LocationClient.setDeviceLocation(new BDLocation(36.0671, 120.3826, "青岛市", 10, 61));
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View row(RecyclerView rv, int position) {
        return layOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    static JSONObject cabinetBox(String guiziNo, int size) {
        return standin.CabinetRoutes.cabinet(server.state(), guiziNo).getJSONArray("boxes").getJSONObject(size - 1);
    }

    @Test
    public void bookAndPayFromWallet() {
        NearEmptyBoxActivity near = Robolectric.buildActivity(NearEmptyBoxActivity.class).setup().get();
        advance(200);
        RecyclerView cells = near.findViewById(R.id.recycler_view);
        waitFor(() -> cells.getAdapter().getItemCount() >= 3);
        // Nearby cabinets for the reported location, the pinned one first.
        assertEquals("青岛大学东门快递柜", text(row(cells, 0), R.id.tv_celladdress));
        assertEquals(View.VISIBLE, row(cells, 0).findViewById(R.id.im_stick).getVisibility());
        assertEquals("海信广场快递柜", text(row(cells, 1), R.id.tv_celladdress));
        row(cells, 1).performClick();
        ArmPlaceOrderActivity arm = next(ArmPlaceOrderActivity.class);
        RecyclerView sizes = arm.findViewById(R.id.rv_box_list);
        waitFor(() -> sizes.getAdapter().getItemCount() == 5 && !server.received(ContactValues.URL_GETCOUPONSBYCOURIERPHONE).isEmpty());
        // Pin the cabinet.
        click(arm, R.id.im_stick);
        waitFor(() -> text(arm.getWindow().getDecorView(), R.id.im_stick).equals("取消置顶"));
        assertTrue(standin.CabinetRoutes.list(server.state(), PHONE, "pinned").contains("00101"));
        // 4 hours, two middle boxes, both on the 8/10 discount coupons.
        click(arm, R.id.rb_four_button);
        row(sizes, 2).findViewById(R.id.addBtn).performClick();
        row(sizes, 2).findViewById(R.id.addBtn).performClick();
        assertEquals("预约费用 ¥1.80/个/4小时", text(row(sizes, 2), R.id.box_price));
        row(sizes, 2).findViewById(R.id.tv_coupon_tip).performClick();
        RecyclerView coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        row(coupons, 1).findViewById(R.id.tv_couponname).performClick();
        assertEquals("总费用: ￥2.88(已优惠: ￥0.72)", text(arm.getWindow().getDecorView(), R.id.all_pay_text));
        // Placing the order takes the free boxes and the coupons.
        click(arm, R.id.tv_go_to_pay);
        waitFor(() -> arm.findViewById(R.id.order_ok).getVisibility() == View.VISIBLE);
        JSONObject order = OrderRoutes.orders(server.state()).getJSONObject(OrderRoutes.orders(server.state()).size() - 1);
        assertEquals("2.88", order.getString("prepareMoney"));
        assertEquals(4, cabinetBox("00101", 3).getIntValue("free"));
        click(arm, R.id.tv_go_to_pay);
        // Pay from the wallet.
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        advance(300);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_balance).contains("100.00"));
        assertEquals("￥2.88", text(pay.getWindow().getDecorView(), R.id.money));
        click(pay, R.id.balance_pay_layout);
        click(pay, R.id.pay_btn);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("97.12", AccountRoutes.courier(server.state(), PHONE).getString("balance"));
        assertEquals("2", order.getString("orderStatus"));
        // The result screen shows the order.
        PayResultActivity result = next(PayResultActivity.class);
        View v = result.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.msg_adress).equals("柜子地址：青岛市市南区香港中路50号"));
        assertEquals("X2", text(v, R.id.msg_Nmb3));
        assertEquals("余额支付", text(v, R.id.pay_way));
        assertEquals("￥2.88", text(v, R.id.all_pay));
    }
}
