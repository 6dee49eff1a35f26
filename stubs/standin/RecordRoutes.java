// Stand-in for the courier/locker backend server: delivery records (parcels a courier stored in
// cabinets, and parcels handed to stations). Data: state area "records" (seed/records.json):
// cabinets [{guiziNo, location}]; parcels [{tradeWaterNo, orderNo (waybill), courierNo, guiziNo,
// boxNo, bsize, customerPhone, openBoxKey, status (0 waiting, 8 picked, 5 recycled...), isRecycle,
// orderType, smsRewirePrice, storeTime, pickTime, changeMobileRecord, sms [ShortMsg],
// wechat [WeChatMsg]}]; stationOrders [PostStageMsg + courierPhone]: seeded parcels at the stations
// of StationRoutes (seed/station.json). In the seed, "<x>HoursAgo" gives a time relative to the load.
// The station records are these and the parcels of the courier's station orders (StationRoutes.orders),
// each in status 6 until the station takes it.
// The Home tab's count (HOME_POST_COUNT) counts the courier's records as the records tab lists them.
// A parcel is overdue while waiting for more than 24 hours. The SMS resend takes its price from
// the courier's "balance" (area "account", yuan) and records a bill in area "bills" (the shape
// BillActivity reads; orderType 20 = SMS).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class RecordRoutes implements Routes {

    private static final String[][] AGO = {{"storedHoursAgo", "storeTime"}, {"pickedHoursAgo", "pickTime"},
            {"putDakHoursAgo", "putDakDate"}, {"outDakHoursAgo", "outDakDate"}};
    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_GROUPBY_CABINET, r -> mine(r) == null ? Reply.tokenTimeout() : Reply.ok(group(mine(r), null)));
        server.on(ContactValues.URL_ORDER_HISTORYRECORD, this::history);
        server.on(ContactValues.URL_POSTER_BOXINFOLIST, this::packages);
        server.on(ContactValues.URL_POSTER_BOXINFOLIST_NEW, this::packages);
        server.on(ContactValues.URL_SEARCH_EXPRESS_PHONE, this::search);
        server.on(ContactValues.URL_GETDELIVERYTYPE, r -> parcel(r.param("tradeWaterNo")) == null ? Reply.fail("查不到对应订单")
                : Reply.ok(new JSONObject().fluentPut("orderType", parcel(r.param("tradeWaterNo")).getString("orderType"))));
        server.on(ContactValues.URL_SHORTMSG_LIST, r -> notices(r, "sms"));
        server.on(ContactValues.URL_WECHATMSG_LIST, r -> notices(r, "wechat"));
        server.on(ContactValues.URL_MODIFY_PHONE, this::modifyPhone);
        server.on(ContactValues.URL_SMS_REWIRE, this::smsRewire);
        server.on(ContactValues.URL_GET_DAK_ORDER_LIST_BY_COURIER, r -> stations(r.json(), null));
        server.on(ContactValues.URL_GET_DAK_ORDER_INFO_COURIER, r -> stations(r.json(), r.json().getString("dakID")));
        server.on(ContactValues.HOME_POST_COUNT, this::count);
    }

    private static String now(long hoursAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
    }

    /** The area, with the seed's relative times made absolute on first use after a load. */
    private JSONObject area() {
        JSONObject area = state.area("records");
        if (!area.containsKey("loaded")) {
            area.put("loaded", true);
            for (String list : new String[]{"parcels", "stationOrders"}) {
                for (Object o : area.getJSONArray(list)) {
                    JSONObject p = (JSONObject) o;
                    for (String[] ago : AGO) {
                        if (p.containsKey(ago[0])) {
                            p.put(ago[1], now(p.getLongValue(ago[0])));
                            p.remove(ago[0]);
                        }
                    }
                    for (String kind : new String[]{"sms", "wechat"}) {
                        for (Object n : p.getJSONArray(kind) == null ? new JSONArray() : p.getJSONArray(kind)) {
                            ((JSONObject) n).putIfAbsent("createTime", p.getString("storeTime"));
                        }
                    }
                }
            }
        }
        return area;
    }

    private static long millis(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("y-M-d").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean overTime(JSONObject p) {
        return p.getIntValue("status") == 0 && p.getString("storeTime").compareTo(now(24)) < 0;
    }

    /** The caller's parcels (by token), newest first; null for an unknown token. */
    private List<JSONObject> mine(Req r) {
        String phone = state.phoneOf(r.param("token"));
        if (phone == null) {
            return null;
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : area().getJSONArray("parcels")) {
            if (phone.equals(((JSONObject) o).getString("courierNo"))) {
                list.add((JSONObject) o);
            }
        }
        list.sort(Comparator.comparing((JSONObject p) -> p.getString("storeTime")).reversed());
        return list;
    }

    private JSONObject parcel(String tradeWaterNo) {
        for (Object o : area().getJSONArray("parcels")) {
            if (((JSONObject) o).getString("tradeWaterNo").equals(tradeWaterNo)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private String location(String guiziNo) {
        for (Object o : area().getJSONArray("cabinets")) {
            if (((JSONObject) o).getString("guiziNo").equals(guiziNo)) {
                return ((JSONObject) o).getString("location");
            }
        }
        return "";
    }

    /** A parcel as the list and search screens read it (Record); the delivery type is asked apart. */
    private JSONObject row(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.putAll(p);
        o.remove("sms");
        o.remove("wechat");
        o.remove("orderType");
        o.put("packageNo", p.get("orderNo"));
        o.put("customerMobile", p.get("customerPhone"));
        o.put("storedTime", p.get("storeTime"));
        o.put("isOverTime", overTime(p) ? 1 : 0);
        o.put("location", location(p.getString("guiziNo")));
        o.put("terminalNo", p.get("guiziNo")); // the cabinet's terminal number, as its QR code names it
        return o;
    }

    /** CabinetRecord per cabinet of the given parcels; "today" counts only those stored/picked today. */
    private JSONArray group(List<JSONObject> parcels, Predicate<String> inRange) {
        JSONArray out = new JSONArray();
        String today = now(0).substring(0, 10);
        Predicate<String> day = inRange == null ? t -> t != null && t.startsWith(today) : inRange;
        for (Object c : area().getJSONArray("cabinets")) {
            String guiziNo = ((JSONObject) c).getString("guiziNo");
            int total = 0, stored = 0, picked = 0, waiting = 0, over = 0;
            for (JSONObject p : parcels) {
                if (guiziNo.equals(p.getString("guiziNo")) && (inRange == null || inRange.test(p.getString("storeTime")))) {
                    total++;
                    stored += day.test(p.getString("storeTime")) ? 1 : 0;
                    picked += p.getIntValue("status") == 8 && day.test(p.getString("pickTime")) ? 1 : 0;
                    waiting += p.getIntValue("status") == 0 ? 1 : 0;
                    over += overTime(p) ? 1 : 0;
                }
            }
            if (total > 0) {
                out.add(new JSONObject(true).fluentPut("location", location(guiziNo)).fluentPut("guiziNo", guiziNo)
                        .fluentPut("storeTotal", total).fluentPut("tdstoreCount", stored).fluentPut("tdpickCount", picked)
                        .fluentPut("ungetCount", waiting).fluentPut("overTimeCount", over));
            }
        }
        return out;
    }

    private static Predicate<String> range(String from, String to) {
        long start = millis(from), end = millis(to) + 86_400_000L;
        return t -> t != null && millis(t) >= start && millis(t) < end;
    }

    private Reply history(Req r) {
        List<JSONObject> mine = mine(r);
        if (mine == null) {
            return Reply.tokenTimeout();
        }
        return Reply.ok(group(mine, range(r.param("startTime"), r.param("endTime"))));
    }

    /** getPackageList: one cabinet's parcels by the tab's filter (and the date range), paged. */
    private Reply packages(Req r) {
        List<JSONObject> mine = mine(r);
        if (mine == null) {
            return Reply.tokenTimeout();
        }
        Predicate<String> dates = r.param("beginDate") == null ? t -> true : range(r.param("beginDate"), r.param("endDate"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : mine) {
            if (p.getString("guiziNo").equals(r.param("guiziNo")) && dates.test(p.getString("storeTime"))
                    && (r.param("status") == null || p.getString("status").equals(r.param("status")))
                    && (r.param("isOverTime") == null || (overTime(p) ? "1" : "0").equals(r.param("isOverTime")))
                    && (r.param("isRecycle") == null || r.param("isRecycle").equals(p.getString("isRecycle")))) {
                rows.add(row(p));
            }
        }
        return page(State.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10)));
    }

    // An empty page is refused: the screens read a refusal on a later page as the list's end.
    private static Reply page(List<JSONObject> rows) {
        return rows.isEmpty() ? Reply.fail("暂无数据") : Reply.ok(rows);
    }

    /** searchByExpressNoOrPhone: waybill or customer phone containing the text; "pageSize" is the page number. */
    private Reply search(Req r) {
        List<JSONObject> mine = mine(r);
        if (mine == null) {
            return Reply.tokenTimeout();
        }
        String text = r.param("searchContent", "").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : mine) {
            if (!text.isEmpty() && (p.getString("orderNo").contains(text) || p.getString("customerPhone").contains(text))) {
                rows.add(row(p));
            }
        }
        return page(State.page(rows, (Math.max(1, r.intParam("pageSize", 1)) - 1) * 10, 10));
    }

    private Reply notices(Req r, String kind) {
        JSONObject p = parcel(r.param("tradeWaterNo"));
        return p == null ? Reply.fail("查不到对应订单") : Reply.ok(p.getJSONArray(kind) == null ? new JSONArray() : p.getJSONArray(kind));
    }

    private static void notice(JSONObject p, String smsType) {
        if (p.getJSONArray("sms") == null) {
            p.put("sms", new JSONArray());
        }
        p.getJSONArray("sms").add(new JSONObject(true).fluentPut("createTime", now(0)).fluentPut("resendTime", now(0))
                .fluentPut("smsStatus", "0").fluentPut("smsType", smsType));
    }

    private Reply modifyPhone(Req r) {
        String courier = state.phoneOf(r.param("token"));
        if (courier == null) {
            return Reply.tokenTimeout();
        }
        JSONObject p = null;
        for (JSONObject q : mine(r)) {
            p = q.getString("orderNo").equals(r.param("orderNo")) && q.getIntValue("status") == 0 ? q : p;
        }
        String old = r.param("old_customer_phone"), phone = r.param("new_customer_phone", "");
        if (p == null || !p.getString("customerPhone").equals(old)) {
            return Reply.fail("查不到对应订单");
        }
        if (p.get("changeMobileRecord") != null) {
            return Reply.fail("该包裹已修改过手机号");
        }
        if (!phone.matches("1\\d{10}") || phone.equals(old)) {
            return Reply.fail("手机号无效");
        }
        p.put("changeMobileRecord", new JSONObject(true).fluentPut("id", 1).fluentPut("order_no", p.getString("orderNo"))
                .fluentPut("old_customer_phone", old).fluentPut("new_customer_phone", phone)
                .fluentPut("courier_no", courier).fluentPut("create_time", now(0)));
        p.put("customerPhone", phone);
        notice(p, "8");
        return Reply.info(200, "", "修改成功");
    }

    /** Resends the pickup SMS of a waiting parcel for its price, paid from the courier's balance. */
    private Reply smsRewire(Req r) {
        String phone = state.phoneOf(r.param("token"));
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        JSONObject p = parcel(r.param("tradeWaterNo"));
        if (p == null || p.getIntValue("status") != 0 || !phone.equals(p.getString("courierNo"))) {
            return Reply.fail("查不到对应订单");
        }
        JSONObject courier = AccountRoutes.courier(state, phone);
        BigDecimal balance = new BigDecimal(courier.getString("balance"));
        BigDecimal price = new BigDecimal(p.getString("smsRewirePrice"));
        if (balance.compareTo(price) < 0) {
            return Reply.fail("余额不足，请充值后再发送");
        }
        balance = balance.subtract(price).setScale(2);
        courier.put("balance", balance.toPlainString());
        JSONObject bills = state.area("bills");
        if (bills.getJSONArray("bills") == null) {
            bills.put("bills", new JSONArray());
        }
        bills.getJSONArray("bills").add(new JSONObject(true).fluentPut("courierPhone", phone).fluentPut("inoutType", "1")
                .fluentPut("amountBak", price.negate()).fluentPut("amountNew", balance.toPlainString()).fluentPut("orderType", 20)
                .fluentPut("createTime", now(0)).fluentPut("orderCode", p.getString("tradeWaterNo")).fluentPut("payType", 2)
                .fluentPut("account", phone).fluentPut("orderAmount", price.toPlainString()).fluentPut("orderAmountGift", 0)
                .fluentPut("orderStatus", "1"));
        notice(p, "4");
        return Reply.info(200, "", "重发成功");
    }

    // The Home tab's count: the caller's records as the records tab lists them, the parcels of each
    // cabinet (快递柜) and the orders of each station (驿站).
    private Reply count(Req r) {
        List<JSONObject> mine = mine(r);
        if (mine == null) {
            return Reply.tokenTimeout();
        }
        int n = 0;
        for (Object c : group(mine, null)) {
            n += ((JSONObject) c).getIntValue("storeTotal");
        }
        for (JSONObject s : stationRows(state.phoneOf(r.param("token")), -1, null)) {
            n += s.getIntValue("waitCount") + s.getIntValue("sendCount") + s.getIntValue("receiveCount") + s.getIntValue("troubleCount");
        }
        return Reply.ok(String.valueOf(n));
    }

    private Reply stations(JSONObject body, String dakId) {
        List<JSONObject> rows = stationRows(body.getString("courierPhone"), body.getIntValue("orderStatus"), dakId);
        int from = body.getIntValue("pageStartIndex");
        return Reply.station(0, "成功", "stationList", State.page(rows, from, body.getIntValue("pageEndIndex") - from));
    }

    /** The seeded station records and one per parcel of the station orders (PostStageMsg + dakId, courierPhone). */
    private List<JSONObject> stationRecords() {
        List<JSONObject> records = new ArrayList<>();
        for (Object o : area().getJSONArray("stationOrders")) {
            records.add((JSONObject) o);
        }
        for (Object o : StationRoutes.orders(state)) {
            JSONObject order = (JSONObject) o;
            for (Object m : order.getJSONArray("mail")) {
                JSONObject mail = (JSONObject) m;
                // Mail status 2 (waiting for its recipient) is 未取 (1), 3 (picked up) 已取 (5); before, 6.
                String at = mail.getString("orderStatus");
                records.add(new JSONObject(true).fluentPut("dakId", order.getString("dakId")).fluentPut("courierPhone", order.getString("courierPhone"))
                        .fluentPut("mailNo", mail.getString("mailNO")).fluentPut("orderStatus", "2".equals(at) ? 1 : "3".equals(at) ? 5 : 6)
                        .fluentPut("subOrderId", mail.getString("mailID")).fluentPut("subOrderNo", mail.getString("subOrderNO"))
                        .fluentPut("supOrderId", order.getString("orderNO")).fluentPut("serialNum", mail.getString("serialNum"))
                        .fluentPut("recipientPhone", mail.getString("recipientPhone")).fluentPut("payStatus", order.getString("payStatus"))
                        .fluentPut("payType", order.getString("payType")).fluentPut("putDakDate", order.getString("createTime")));
            }
        }
        return records;
    }

    /** The stations' records: per station of the courier's orders (PostStage), or one station's orders by status. */
    private List<JSONObject> stationRows(String courier, int status, String dakId) {
        List<JSONObject> rows = new ArrayList<>(), records = stationRecords();
        for (Object s : StationRoutes.list(state, "stations")) {
            JSONObject station = new JSONObject(true).fluentPutAll((JSONObject) s).fluentPut("address", ((JSONObject) s).getString("poiAddress"))
                    .fluentPut("keeperPhone", ((JSONObject) s).getString("butlerMobile"));
            int[] counts = new int[7];
            for (JSONObject order : records) {
                if (order.getString("dakId").equals(station.getString("dakId")) && order.getString("courierPhone").equals(courier)) {
                    counts[order.getIntValue("orderStatus")]++;
                    if (station.getString("dakId").equals(dakId) && (status == -1 || order.getIntValue("orderStatus") == status)) {
                        JSONObject row = new JSONObject(true);
                        row.putAll(station);
                        row.putAll(order);
                        rows.add(row);
                    }
                }
            }
            if (dakId == null && (counts[1] + counts[2] + counts[4] + counts[5] + counts[6]) > 0) {
                JSONObject row = new JSONObject(true);
                row.putAll(station);
                row.fluentPut("waitCount", String.valueOf(counts[1] + counts[2])).fluentPut("sendCount", String.valueOf(counts[6]))
                        .fluentPut("receiveCount", String.valueOf(counts[5])).fluentPut("troubleCount", String.valueOf(counts[4]));
                rows.add(row);
            }
        }
        return rows;
    }
}
