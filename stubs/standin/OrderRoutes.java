// Stand-in for the courier/locker backend server: the courier's orders. Box bookings by the hour
// (insertPreBoxLadderPriceOrder: as many of the asked boxes as are free, at the ladder price of the
// chosen hours, coupons applied and used up) and by the day (URL_POST_ORDER_X86: all asked boxes or
// none) take free boxes of the cabinet; a whole-cabinet lease (URL_CREATE_GUIZIGOODES_ORDER) takes
// the goods item and runs from its begin (CabinetRoutes.begins: later for goods in pre-sale).
// Payment from the wallet (URL_WALLET_PAY, signed with the app's BALANCE_PAID_SIGN) takes the fee
// from the courier's balance and records a bill (BillRoutes.move); a WeChat prepay
// (URL_WEI_XIN_ORDER) only hands out a prepay id, as WeChat's stand-in never pays. Reads: the order
// lists (type "0" unpaid, "2" all; pageNo from 1), one order by number, the cabinets with booked
// boxes. Data: area "orders" (seed/orders.json): orders [OrderBox and PayResult fields (a lease also
// NearbyAllBoxDetail's) plus kind "box"/"goodes", deadline (pay by, ms), duration, begin, end (ms)];
// kind "dak" is a station order (StationRoutes makes it and reads its detail from the same record).
// Statuses: box "0" unpaid, "1" closed unpaid, "2" paid and in use, "5" ended; lease "1000",
// "1002", "1001", "1003" the same; station "3" closed (payStatus "2"). An unpaid order past its
// deadline closes and gives its boxes back; a paid box or lease order past its end frees them.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves the courier's order endpoints over the shared State. Every handler first maps the token
 * to a phone and answers a token timeout when there is none. It then runs sweep before reading or
 * changing any order, so orders that have run out are closed or ended and their boxes are returned
 * first. Hourly and daily bookings both go through book, which takes free boxes, prices them,
 * spends coupons through useCoupons, creates the record with newOrder and stamps its dates with
 * runFrom; a lease calls newOrder and runFrom directly. The helpers orders, order, sweep, leased
 * and the date formatters are static, so other route classes in the package can call them. The seq
 * counter adds three digits to each new order number.
 */
public class OrderRoutes implements Routes {

    static final long PAY_MS = 15 * 60 * 1000L;
    static final long LEASE_PAY_MS = 10 * 60 * 1000L;
    /** The prefixes of the per-size fields, bsize 1 (huge) to 5 (mini). */
    static final String[] SIZES = {"huge", "big", "middle", "small", "mini"};
    static final String[] LADDER = {"superbox_price", "largebox_price", "middlebox_price", "smallbox_price", "minibox_price"};

    private State state;
    private int seq;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_POST_ORDER, this::ladderOrder);
        server.on(ContactValues.URL_POST_ORDER_X86, this::dayOrder);
        server.on(ContactValues.URL_CREATE_GUIZIGOODES_ORDER, this::leaseOrder);
        server.on(ContactValues.URL_WALLET_PAY, this::walletPay);
        server.on(ContactValues.URL_WEI_XIN_ORDER, this::prepay);
        server.on(ContactValues.URL_ALL_ORDER, this::list);
        server.on(ContactValues.URL_GET_ORDERED, this::ordered);
        server.on(ContactValues.URL_ORDER_BOX, r -> one(r, r.param("tradeWaterNo"), true));
        server.on(ContactValues.URL_GET_ORDERMESSAGE, r -> one(r, r.param("tradeWaterNo"), false));
        server.on(ContactValues.URL_GET_GOODESPAYMESSAGE, r -> one(r, r.param("orderNo"), false));
    }

    public static JSONArray orders(State state) {
        JSONObject area = state.area("orders");
        if (area.getJSONArray("orders") == null) {
            area.put("orders", new JSONArray());
        }
        return area.getJSONArray("orders");
    }

    public static JSONObject order(State state, String no, String phone) {
        for (Object o : orders(state)) {
            JSONObject order = (JSONObject) o;
            if (order.getString("tradeWaterNo").equals(no) && order.getString("courierPhone").equals(phone)) {
                return order;
            }
        }
        return null;
    }

    static boolean unpaid(JSONObject o) {
        return "0".equals(o.getString("orderStatus")) || "1000".equals(o.getString("orderStatus"));
    }

    /** Closes unpaid orders past their deadline and ends paid ones past their end. */
    static void sweep(State state) {
        long now = System.currentTimeMillis();
        for (Object x : orders(state)) {
            JSONObject o = (JSONObject) x;
            boolean box = "box".equals(o.getString("kind")), dak = "dak".equals(o.getString("kind"));
            if (unpaid(o) && now > o.getLongValue("deadline")) {
                o.put("orderStatus", box ? "1" : dak ? "3" : "1002");
                if (dak) {
                    o.put("payStatus", "2");
                }
                release(state, o);
            } else if (!dak && ("2".equals(o.getString("orderStatus")) || "1001".equals(o.getString("orderStatus"))) && now > o.getLongValue("end")) {
                o.put("orderStatus", box ? "5" : "1003");
                release(state, o);
            }
        }
    }

    private static void release(State state, JSONObject o) {
        JSONObject cab = CabinetRoutes.cabinet(state, o.getString("guiziNo"));
        for (int i = 0; cab != null && "box".equals(o.getString("kind")) && i < 5; i++) {
            JSONObject b = cab.getJSONArray("boxes").getJSONObject(i);
            b.put("free", b.getIntValue("free") + o.getIntValue(SIZES[i] + "BoxCount"));
        }
    }

    /** Whether a goods item is under a lease ordered or paid. */
    static boolean leased(State state, String goodesNo) {
        for (Object x : orders(state)) {
            JSONObject o = (JSONObject) x;
            if (goodesNo.equals(o.getString("goodesNo")) && ("1000".equals(o.getString("orderStatus")) || "1001".equals(o.getString("orderStatus")))) {
                return true;
            }
        }
        return false;
    }

    private String caller(Req r) {
        return state.phoneOf(r.param("token"));
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String cn(long ms) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(ms));
    }

    static String dotted(long ms) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(ms));
    }

    // The order as its readers take it, with the seconds left to pay and the days left in use
    // (counted from its begin when that is later than now).
    private static JSONObject view(JSONObject o) {
        long now = System.currentTimeMillis();
        long left = unpaid(o) ? Math.max(0, (o.getLongValue("deadline") - now) / 1000) : 0;
        long days = unpaid(o) ? 0 : Math.max(0, (o.getLongValue("end") - Math.max(now, o.getLongValue("begin")) + 86_399_999L) / 86_400_000L);
        return o.clone().fluentPut("remainingTime", String.valueOf(left)).fluentPut("remainingtime", String.valueOf(left))
                .fluentPut("remainDay", String.valueOf(days));
    }

    /** Sets the times of an order that runs for its duration from now. */
    private static void runFrom(JSONObject o, long now) {
        long end = now + o.getLongValue("duration");
        if (o.getIntValue("months") > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.add(Calendar.MONTH, o.getIntValue("months"));
            end = c.getTimeInMillis();
        }
        // OrderMegActivity and AfterSaleActivity read a box order's dates as yyyy年MM月dd日 HH:mm:ss.
        o.fluentPut("end", end).fluentPut("orderStartDate", cn(now)).fluentPut("orderEndDate", cn(end)).fluentPut("timeoutDate", time(end))
                .fluentPut("orderBeginTime", dotted(now)).fluentPut("expireDatetime", dotted(end));
    }

    private JSONObject newOrder(String phone, String no, String kind, long payMs) {
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject(true).fluentPut("tradeWaterNo", no).fluentPut("kind", kind).fluentPut("courierPhone", phone)
                .fluentPut("orderStatus", "box".equals(kind) ? "0" : "1000").fluentPut("payType", "")
                .fluentPut("creatTime", time(now)).fluentPut("createTime", time(now)).fluentPut("orderDatetime", time(now))
                .fluentPut("deadline", now + payMs).fluentPut("orderPaidDate", time(now + payMs));
        orders(state).add(o);
        return o;
    }

    // Takes boxes of each size (all asked or, when partial, as many as are free) and makes the box
    // order, its price per box for the period and coupons (count, discount in tenths) per size.
    // Returns the order, or the refusal's message.
    private Object book(String phone, JSONObject cab, int[] want, BigDecimal[] price, int[] coupons, String[] discount,
                        boolean partial, long duration, String customerPhone) {
        int[] got = new int[5];
        int total = 0;
        Map<String, Integer> need = new LinkedHashMap<>();
        for (int i = 0; i < 5; i++) {
            got[i] = Math.min(Math.max(0, want[i]), cab.getJSONArray("boxes").getJSONObject(i).getIntValue("free"));
            if (!partial && got[i] < want[i]) {
                return "箱格数量不足，预约失败";
            }
            total += got[i];
            coupons[i] = Math.min(coupons[i], got[i]);
            if (coupons[i] > 0) {
                need.merge(discount[i], coupons[i], Integer::sum);
            }
        }
        if (total == 0) {
            return "您预约的箱格已被抢完，请重新预约";
        }
        List<JSONObject> usable = CabinetRoutes.usableCoupons(state, phone);
        for (Map.Entry<String, Integer> e : need.entrySet()) {
            int have = 0;
            for (JSONObject c : usable) {
                have += e.getKey().equals(c.getString("discountNum")) ? c.getIntValue("couponCount") : 0;
            }
            if (have < e.getValue()) {
                return "优惠券数量不足";
            }
        }
        String no = "YH_" + System.currentTimeMillis() + String.format("%03d", seq++ % 1000);
        JSONObject o = newOrder(phone, no, "box", PAY_MS);
        BigDecimal fee = BigDecimal.ZERO;
        StringBuilder boxNos = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            JSONObject b = cab.getJSONArray("boxes").getJSONObject(i);
            for (int k = 0; k < got[i]; k++) {
                boxNos.append(boxNos.length() == 0 ? "" : "-").append(String.format("%s%d%02d", cab.getString("guiziNo"), i + 1, b.getIntValue("total") - b.getIntValue("free") + k + 1));
            }
            b.put("free", b.getIntValue("free") - got[i]);
            BigDecimal off = coupons[i] > 0 ? price[i].multiply(new BigDecimal(discount[i])).movePointLeft(1) : price[i];
            fee = fee.add(off.multiply(BigDecimal.valueOf(coupons[i]))).add(price[i].multiply(BigDecimal.valueOf(got[i] - coupons[i])));
            o.fluentPut(SIZES[i] + "BoxCount", String.valueOf(got[i])).fluentPut(SIZES[i] + "BoxPrice", price[i].toPlainString())
                    .fluentPut(SIZES[i] + "CouponCount", coupons[i]).fluentPut(SIZES[i] + "CouponDiscount", coupons[i] > 0 ? discount[i] : "10");
        }
        useCoupons(phone, no, need);
        o.fluentPut("guiziNo", cab.getString("guiziNo")).fluentPut("guiziAddress", cab.getString("address"))
                .fluentPut("latitude", cab.getString("latitude")).fluentPut("longitude", cab.getString("longitude"))
                .fluentPut("customerPhone", customerPhone).fluentPut("preBoxNum", String.valueOf(total)).fluentPut("boxNo", boxNos.toString())
                .fluentPut("prepareMoney", fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()).fluentPut("duration", duration);
        runFrom(o, System.currentTimeMillis());
        JSONArray common = CabinetRoutes.list(state, phone, "common");
        if (!common.contains(cab.getString("guiziNo"))) {
            common.add(cab.getString("guiziNo"));
        }
        return o;
    }

    private void useCoupons(String phone, String no, Map<String, Integer> need) {
        JSONObject area = state.area("coupons");
        for (Map.Entry<String, Integer> e : need.entrySet()) {
            int left = e.getValue();
            for (JSONObject c : CabinetRoutes.usableCoupons(state, phone)) {
                int take = e.getKey().equals(c.getString("discountNum")) ? Math.min(left, c.getIntValue("couponCount")) : 0;
                if (take > 0) {
                    left -= take;
                    c.put("couponCount", c.getIntValue("couponCount") - take);
                    if (area.getJSONArray("used") == null) {
                        area.put("used", new JSONArray());
                    }
                    area.getJSONArray("used").add(new JSONObject(true).fluentPut("courierPhone", phone).fluentPut("tradeWaterNo", no)
                            .fluentPut("usedTime", System.currentTimeMillis()).fluentPut("consumType", "2") // 预约箱格
                            .fluentPut("type", c.getIntValue("type")).fluentPut("usedCount", take));
                }
            }
        }
    }

    // Hourly booking: the counts and coupons of the LadderPriceOrderList entry for timeLevel, at
    // the cabinet's ladder prices. Answers the order as PriceOrdersList at the top level.
    private Reply ladderOrder(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        JSONObject cab = CabinetRoutes.cabinet(state, r.param("guiziNo"));
        String level = r.param("timeLevel", "");
        JSONArray levels = JSON.parseArray(r.param("LadderPriceOrderList", "[]"));
        JSONObject chosen = null, prices = null;
        for (int i = 0; i < levels.size(); i++) {
            chosen = level.equals(levels.getJSONObject(i).getString("time_level")) ? levels.getJSONObject(i) : chosen;
        }
        for (Object p : state.area("cabinets").getJSONArray("ladder")) {
            prices = level.equals(((JSONObject) p).getString("timeLevel")) ? (JSONObject) p : prices;
        }
        if (cab == null || chosen == null || prices == null || !"100".equals(cab.getString("isHeartbeat"))) {
            return Reply.fail("预约信息有误");
        }
        int[] want = new int[5], coupons = new int[5];
        BigDecimal[] price = new BigDecimal[5];
        String[] discount = new String[5];
        for (int i = 0; i < 5; i++) {
            want[i] = chosen.getIntValue(SIZES[i] + "BoxCount");
            coupons[i] = chosen.getIntValue(SIZES[i] + "CouponCount");
            discount[i] = chosen.getString(SIZES[i] + "CouponDiscount");
            price[i] = new BigDecimal(prices.getString(LADDER[i]));
        }
        Object made = book(phone, cab, want, price, coupons, discount, true, Long.parseLong(level) * 3600_000L,
                r.param("customerPhone", phone));
        if (made instanceof String) {
            return Reply.fail((String) made);
        }
        JSONObject o = ((JSONObject) made).fluentPut("timeLevel", level);
        for (int i = 0; i < 5; i++) {
            chosen.put(SIZES[i] + "BoxCount", o.getString(SIZES[i] + "BoxCount"));
            chosen.put(SIZES[i] + "CouponCount", o.getIntValue(SIZES[i] + "CouponCount"));
        }
        // The levels go back longest first (the screen reverses them to label 2, 4, 6, 8, 12 hours).
        levels.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("time_level")));
        return Reply.info(200, o.getString("tradeWaterNo"), "预约成功").with("tradewaterno", o.getString("tradeWaterNo"))
                .with("remainingTime", PAY_MS / 1000).with("guiziNo", cab.getString("guiziNo")).with("boxNos", o.getString("boxNo"))
                .with("boxLadderPriceOrdersList", levels);
    }

    // Daily booking: the asked boxes of each size for preCycle days at the cabinet's day prices.
    private Reply dayOrder(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        JSONObject cab = CabinetRoutes.cabinet(state, r.param("guiziNo"));
        if (cab == null) {
            return Reply.fail("柜子不存在");
        }
        int days = Math.max(1, r.intParam("preCycle", 1));
        int[] want = new int[5];
        BigDecimal[] price = new BigDecimal[5];
        for (int i = 0; i < 5; i++) {
            want[i] = r.intParam(SIZES[i] + "BoxCount", 0);
            price[i] = new BigDecimal(cab.getJSONArray("boxes").getJSONObject(i).getString("price")).multiply(BigDecimal.valueOf(days));
        }
        Object made = book(phone, cab, want, price, new int[5], new String[5], false, days * 86400_000L, r.param("customerPhone", phone));
        if (made instanceof String) {
            return Reply.fail((String) made);
        }
        String no = ((JSONObject) made).fluentPut("preCycle", String.valueOf(days)).getString("tradeWaterNo");
        return Reply.info(200, no, "预约成功").with("tradewaterno", no).with("remainingTime", PAY_MS / 1000);
    }

    // Whole-cabinet lease for leaseDuration months (1 to 3) at the goods' monthly price.
    private Reply leaseOrder(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        JSONObject g = CabinetRoutes.goods(state, r.param("goodesNo"));
        int months = r.intParam("leaseDuration", 0);
        if (g == null || leased(state, g.getString("goodesNo"))) {
            return Reply.fail("该整柜已被预约");
        }
        if (months < 1 || months > 3) {
            return Reply.fail("预约周期有误");
        }
        String no = "C" + System.currentTimeMillis() + String.format("%03d", seq++ % 1000);
        JSONObject o = newOrder(phone, no, "goodes", LEASE_PAY_MS);
        for (String k : new String[]{"goodesNo", "goodesName", "goodesAddress", "guiziNo", "guiziName", "goodesList", "boxNum",
                "goodesPrice", "attPath", "attFileName", "latitude", "longitude"}) {
            o.put(k, g.getString(k));
        }
        String money = new BigDecimal(g.getString("goodesPrice")).multiply(BigDecimal.valueOf(months)).setScale(2).toPlainString();
        o.fluentPut("leaseDuration", String.valueOf(months)).fluentPut("months", months).fluentPut("orderMoney", money)
                .fluentPut("prepareMoney", money).fluentPut("guiziAddress", g.getString("goodesAddress"))
                .fluentPut("preBoxNum", g.getString("boxNum")).fluentPut("guiziNoIndexs", g.getString("guiziNo"))
                .fluentPut("begin", CabinetRoutes.begins(g));
        runFrom(o, o.getLongValue("begin"));
        return Reply.info(200, null, "订单创建成功").with("orderNo", no);
    }

    private Reply walletPay(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        Map<String, String> signed = new TreeMap<>();
        for (String k : new String[]{"guiziNo", "tradewaterNo", "phone", "fee"}) {
            signed.put(k, r.param(k, ""));
        }
        StringBuilder sb = new StringBuilder();
        signed.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        if (!BillRoutes.md5(sb + "key=" + ContactValues.BALANCE_PAID_SIGN).equals(r.param("sign")) || !phone.equals(r.param("phone"))) {
            return Reply.fail("签名错误");
        }
        JSONObject o = order(state, r.param("tradewaterNo"), phone);
        if (o == null || !unpaid(o)) {
            return Reply.fail("订单不存在或已关闭");
        }
        BigDecimal fee = new BigDecimal(r.param("fee")).movePointLeft(2);
        if (fee.compareTo(new BigDecimal(o.getString("prepareMoney"))) != 0) {
            return Reply.fail("支付金额有误");
        }
        JSONObject courier = AccountRoutes.courier(state, phone);
        if (BillRoutes.balance(courier).compareTo(fee) < 0) {
            return Reply.fail("余额不足");
        }
        boolean box = "box".equals(o.getString("kind"));
        BigDecimal left = BillRoutes.move(state, courier, fee.negate(), box ? 1 : 2, o.getString("tradeWaterNo"), 0, null);
        long now = System.currentTimeMillis();
        o.fluentPut("orderStatus", box ? "2" : "1001").fluentPut("payType", "0").fluentPut("orderPaidDate", time(now))
                .fluentPut("payTime", time(now)).fluentPut("payDatetime", time(now));
        runFrom(o, Math.max(now, o.getLongValue("begin")));
        return Reply.info(200, "", "支付成功").with("amount", left.toPlainString());
    }

    private Reply prepay(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        JSONObject o = order(state, r.param("tradewaterNo"), phone);
        if (o == null || !unpaid(o)) {
            return Reply.fail("订单不存在或已关闭");
        }
        o.put("prepayId", "wx" + System.currentTimeMillis());
        return Reply.ok(new JSONObject(true).fluentPut("tn", "").fluentPut("tradewaterNo", o.getString("tradeWaterNo"))
                .fluentPut("prepayid", o.getString("prepayId")));
    }

    private Reply list(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        boolean unpaidOnly = "0".equals(r.param("type"));
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = orders(state);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("courierPhone").equals(phone) && (!unpaidOnly || unpaid(o))) {
                list.add(view(o));
            }
        }
        int page = r.intParam("pageNo", 0), size = r.intParam("pageSize", 10);
        return Reply.ok(page < 1 ? list : State.page(list, (page - 1) * size, size));
    }

    private Reply one(Req r, String no, boolean asList) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        JSONObject o = order(state, no, phone);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        return Reply.ok(asList ? new JSONArray().fluentAdd(view(o)) : view(o));
    }

    // AllOrdered: per cabinet, the boxes of the caller's paid box orders still in use.
    private Reply ordered(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        sweep(state);
        Map<String, JSONObject> byCabinet = new LinkedHashMap<>();
        for (Object x : orders(state)) {
            JSONObject o = (JSONObject) x;
            JSONObject cab = CabinetRoutes.cabinet(state, o.getString("guiziNo"));
            if (!o.getString("courierPhone").equals(phone) || !"2".equals(o.getString("orderStatus")) || cab == null) {
                continue;
            }
            JSONObject a = byCabinet.computeIfAbsent(cab.getString("guiziNo"), k -> new JSONObject(true).fluentPut("guiziNo", k)
                    .fluentPut("guiziName", cab.getString("guiziName")).fluentPut("address", cab.getString("address"))
                    .fluentPut("sendMessageLocation", cab.getString("address")));
            int n = a.getIntValue("allboxnum");
            for (String s : SIZES) {
                a.put(s + "BoxCount", String.valueOf(a.getIntValue(s + "BoxCount") + o.getIntValue(s + "BoxCount")));
                n += o.getIntValue(s + "BoxCount");
            }
            a.fluentPut("allboxnum", String.valueOf(n)).fluentPut("availableboxnum", String.valueOf(n));
        }
        return Reply.ok(new ArrayList<>(byCabinet.values()));
    }
}
