// Stand-in for the courier/locker backend server: the wallet as the Mine tab and its screens see it
// (balance, points, bills, bill detail, balance transfer). Data: the courier records of area
// "account" ("balance" in yuan, "points"); area "bills" (seed/bills.json): bills [{courierPhone,
// orderCode, orderType, inoutType, amountBak, amountNew, payType, createTime, account,
// orderAmount, orderAmountGift, orderStatus}], one for every money movement, newest last.
// orderType: 0 recharge, 1 box order, 2 whole cabinet, 3 delivery, 4 station, 9 refund,
// 10 transfer in, 11 transfer out, 20 SMS.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillRoutes implements Routes {

    /** The key BalanceCarryActivity signs its request with (the code's own placeholder). */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_GET_WALLET_BYPHONE, this::wallet);
        server.on(ContactValues.URL_USER_POINTS, r -> caller(r) == null ? Reply.tokenTimeout()
                : Reply.ok(String.valueOf(caller(r).getIntValue("points"))));
        server.on(ContactValues.URL_WALLERT_BILL, this::bills);
        server.on(ContactValues.URL_BILL_ORDERNO, this::billDetail);
        server.on(ContactValues.URL_BALANCE_CARRY, this::carry);
    }

    private JSONObject caller(Req r) {
        String phone = state.phoneOf(r.param("token"));
        return phone == null ? null : AccountRoutes.courier(state, phone);
    }

    public static BigDecimal balance(JSONObject courier) {
        BigDecimal b = courier.getBigDecimal("balance");
        return (b == null ? BigDecimal.ZERO : b).setScale(2, RoundingMode.HALF_UP);
    }

    /** Changes a courier's balance by delta and records the bill; returns the new balance. */
    public static BigDecimal move(State state, JSONObject courier, BigDecimal delta, int orderType,
                                  String orderCode, int payType, String account) {
        BigDecimal now = balance(courier).add(delta);
        courier.put("balance", now);
        JSONObject bill = new JSONObject(true);
        bill.put("courierPhone", courier.getString("phone"));
        bill.put("orderCode", orderCode);
        bill.put("orderType", orderType);
        bill.put("inoutType", delta.signum() >= 0 ? "0" : "1");
        bill.put("amountBak", delta);
        bill.put("amountNew", now.toPlainString());
        bill.put("payType", payType);
        bill.put("createTime", LocalDateTime.now().format(TIME));
        bill.put("account", account);
        bill.put("orderAmount", delta.abs().toPlainString());
        bill.put("orderAmountGift", 0);
        bill.put("orderStatus", "1");
        bills(state).add(bill);
        return now;
    }

    static JSONArray bills(State state) {
        JSONObject area = state.area("bills");
        if (area.getJSONArray("bills") == null) {
            area.put("bills", new JSONArray());
        }
        return area.getJSONArray("bills");
    }

    // {infoCode, amount} read whole by JsonUtils.getWalletByPhone and MineFragment (entity Code).
    private Reply wallet(Req r) {
        JSONObject c = AccountRoutes.courier(state, r.param("phone", ""));
        return c == null ? Reply.fail("钱包不存在") : Reply.info(200, "", "成功").with("amount", balance(c).toPlainString());
    }

    // The caller's bills, newest first, of the given types ("0,1,..."), between the given days
    // ("2024-3-5", both ends included, either may be absent), page startPage (from 0) of pageSize.
    private Reply bills(Req r) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        List<String> types = Arrays.asList(r.param("screenType", "0,1,2,3,4,9,10,11,20").split(","));
        String from = day(r.param("screenStartTime"));
        String to = day(r.param("screenEndTime"));
        List<Object> list = new ArrayList<>();
        JSONArray all = bills(state);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject b = all.getJSONObject(i);
            String d = b.getString("createTime").substring(0, 10);
            if (b.getString("courierPhone").equals(c.getString("phone")) && types.contains(b.getString("orderType"))
                    && (from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0)) {
                list.add(b);
            }
        }
        int size = r.intParam("pageSize", 10);
        return Reply.ok(State.page(list, r.intParam("startPage", 0) * size, size));
    }

    private static String day(String ymd) {
        if (ymd == null || ymd.isEmpty()) {
            return null;
        }
        String[] p = ymd.split("-");
        return String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private Reply billDetail(Req r) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        List<Object> list = new ArrayList<>();
        for (Object o : bills(state)) {
            JSONObject b = (JSONObject) o;
            if (b.getString("courierPhone").equals(c.getString("phone")) && b.getString("orderCode").equals(r.param("orderNo"))
                    && b.getString("orderType").equals(r.param("orderType"))) {
                list.add(b);
            }
        }
        return list.isEmpty() ? Reply.fail("账单不存在") : Reply.ok(list);
    }

    // Signed transfer from the caller (outAccount) to another courier; 500 with a message is the
    // refusal the screen shows as it is. Answers {infoCode, balanceAmt, creteTime}.
    private Reply carry(Req r) {
        JSONObject out = caller(r);
        if (out == null) {
            return Reply.tokenTimeout();
        }
        String amt = r.param("amt", ""), in = r.param("inAccount", ""), from = r.param("outAccount", "");
        if (!md5("amt=" + amt + "&inAccount=" + in + "&outAccount=" + from + "&key=" + SIGN_KEY).equals(r.param("sign"))
                || !from.equals(out.getString("phone"))) {
            return Reply.info(500, null, "签名错误");
        }
        JSONObject to = AccountRoutes.courier(state, in);
        if (to == null || to == out) {
            return Reply.info(500, null, "收款账号不存在");
        }
        BigDecimal amount = new BigDecimal(amt);
        if (amount.signum() <= 0 || amount.compareTo(balance(out)) > 0) {
            return Reply.info(500, null, "账户余额不足");
        }
        String code = "JZ" + System.currentTimeMillis();
        BigDecimal left = move(state, out, amount.negate(), 11, code, 0, in);
        move(state, to, amount, 10, code, 0, from);
        return Reply.info(200, null, "成功").with("balanceAmt", left.toPlainString())
                .with("creteTime", LocalDateTime.now().format(TIME));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
