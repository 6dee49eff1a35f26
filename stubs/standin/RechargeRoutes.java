// Stand-in for the courier/locker backend server: the recharge area (wallet recharge through
// WeChat). Data: state area "recharge" (seed/recharge.json): promotions [RechargeList], activeConfig
// {wxCode, ylCode, zfbCode}, upPayActivities {normal, uion}; kept at run time: recharges
// [{tradeWaterNo, courierPhone, amount, amountGift, feeActivity, payType, paid, updateTime}].
// A recharge is recorded unpaid when its WeChat prepay is made. WeChat (a billing stand-in) never
// reports a payment, so no money moves: the courier's "balance" (area "account") stays as it is.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public class RechargeRoutes implements Routes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_GET_PROMOTION, r -> caller(r) == null ? Reply.tokenTimeout() : Reply.ok(area().getJSONArray("promotions")));
        server.on(ContactValues.URL_GETACTIVE_CONFIG, r -> Reply.ok(area().getJSONObject("activeConfig")));
        server.on(ContactValues.URL_GETUPPAYACTIVITIESLIST, r -> Reply.ok(area().getJSONObject("upPayActivities")));
        server.on(ContactValues.URL_WEI_XIN_WALLETRECHARGE, this::recharge);
        server.on(ContactValues.URL_GET_RECHARGE_DETAIL, this::detail);
    }

    private JSONObject area() {
        return state.area("recharge");
    }

    private JSONObject caller(Req r) {
        return AccountRoutes.courier(state, state.phoneOf(r.param("token")));
    }

    static String yuan(Object fen) {
        return new BigDecimal(String.valueOf(fen)).movePointLeft(2).setScale(2).toPlainString();
    }

    /** The courier's wallet balance in yuan ("balance" of the courier record; absent is none). */
    static BigDecimal balance(JSONObject courier) {
        BigDecimal b = courier.getBigDecimal("balance");
        return b == null ? BigDecimal.ZERO : b;
    }

    // fee and feeGift in fen; the prepay id goes to WeChat, the trade number back to the app.
    private Reply recharge(Req r) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        int fee = r.intParam("fee", 0);
        if (fee <= 0) {
            return Reply.fail("充值金额有误");
        }
        JSONArray recharges = area().getJSONArray("recharges");
        if (recharges == null) {
            area().put("recharges", recharges = new JSONArray());
        }
        String tradeWaterNo = "CZ" + System.currentTimeMillis() + recharges.size();
        recharges.add(new JSONObject(true).fluentPut("tradeWaterNo", tradeWaterNo).fluentPut("courierPhone", c.getString("phone"))
                .fluentPut("amount", yuan(fee)).fluentPut("amountGift", yuan(r.intParam("feeGift", 0)))
                .fluentPut("feeActivity", r.intParam("feeActivity", 0)).fluentPut("payType", r.param("payType", "1"))
                .fluentPut("paid", false).fluentPut("updateTime", LocalDateTime.now().format(TIME)));
        return Reply.ok(new JSONObject(true).fluentPut("tradewaterNo", tradeWaterNo)
                .fluentPut("prepayid", "wx" + UUID.randomUUID().toString().replace("-", "")));
    }

    private Reply detail(Req r) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        JSONArray recharges = area().getJSONArray("recharges");
        for (int i = 0; recharges != null && i < recharges.size(); i++) {
            JSONObject x = recharges.getJSONObject(i);
            if (x.getString("tradeWaterNo").equals(r.param("tradeWaterNo")) && x.getString("courierPhone").equals(c.getString("phone"))) {
                return Reply.ok(new JSONObject(true).fluentPut("amount", x.getString("amount")).fluentPut("amountGift", x.getString("amountGift"))
                        .fluentPut("updateTime", x.getString("updateTime")).fluentPut("payType", x.getString("payType"))
                        .fluentPut("amountNew", balance(c).setScale(2).toPlainString()));
            }
        }
        return Reply.fail("无此充值记录");
    }
}
