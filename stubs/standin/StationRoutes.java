// Stand-in for the courier/locker backend server: the station (驿站) area, where a courier hands
// parcels to a station keeper. JSON-body calls answered {code, desc, ...}; the order detail is a
// form call answered {infoCode, data, message}. Data: state area "station" (seed/station.json):
// stations [DakBean fields + lastSequence], sequences [{dakId, huserId, sequenceNO, mailNO,
// recipientPhone}]. A station order is one record among the courier's orders (area "orders" of
// OrderRoutes, kind "dak"), which My orders lists too: PostSendOrderData fields (orderNO "QA...",
// payStatus "0"/"1", mail: [Mail + expressCompany, serialNum]) + dakId, huserId, courierPhone,
// outTraderNo, payOutTime, and OrderBox fields (tradeWaterNo = orderNO, creatTime, guiziAddress,
// preBoxNum, prepareMoney, payType). My orders' row reads creatTime as yyyy.MM.dd HH:mm:ss and
// counts ten minutes to pay from it: the pay-by time (payOutTime, deadline) is PAY_MS after creation.
// A waybill is taken while a mail holding it is in a station (orderStatus not 3/6/7: picked up
// or taken back) and its order is not closed. WeChat pays nothing here, so an order with a fee
// stays unpaid (payStatus "0") until its pay-by time, when it closes (orderStatus "3", payStatus
// "2": OrderRoutes.sweep).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StationRoutes implements Routes {

    private static final long PAY_MS = 10 * 60_000L;
    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_QUERY_DAK_BY_LNG_LAT, this::nearby);
        server.on(ContactValues.URL_FIND_SEQUENCE_NO_FOR_DELIVER, this::findSequence);
        server.on(ContactValues.URL_DEL_SEQUENCE_NO_FOR_DELIVER_ORDER_INFO_FOR_DELIVER, this::deleteSequence);
        server.on(ContactValues.URL_SET_DAK_ORDER_INFO_FOR_DELIVER, this::createOrder);
        server.on(ContactValues.URL_GET_ORDER_BY_ORDER_PAY_SUCCESS, this::paidOrder);
        server.on(ContactValues.URL_GET_POSTSEND_ORDER, this::orderDetails);
    }

    /** The station orders: the orders of kind "dak" in area "orders", those unpaid past their pay-by time closed. */
    public static JSONArray orders(State state) {
        OrderRoutes.sweep(state);
        JSONArray dak = new JSONArray();
        for (Object o : OrderRoutes.orders(state)) {
            if ("dak".equals(((JSONObject) o).getString("kind"))) {
                dak.add(o);
            }
        }
        return dak;
    }

    /** A list of the station area by its key; "orders" are the station orders among the courier's orders. */
    static JSONArray list(State state, String key) {
        return "orders".equals(key) ? orders(state) : state.area("station").getJSONArray(key);
    }

    private JSONArray list(String key) {
        return list(state, key);
    }

    private JSONObject find(String key, String... fieldValues) {
        for (Object o : list(key)) {
            JSONObject item = (JSONObject) o;
            boolean all = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                all &= fieldValues[i + 1] != null && fieldValues[i + 1].equals(item.getString(fieldValues[i]));
            }
            if (all) {
                return item;
            }
        }
        return null;
    }

    private static String now(long plusMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusMillis));
    }

    // Stations accepting parcels within distance metres of the given point (great-circle distance).
    private Reply nearby(Req r) {
        JSONObject q = r.json();
        double lng = Math.toRadians(q.getDoubleValue("longitude")), lat = Math.toRadians(q.getDoubleValue("latitude"));
        JSONArray found = new JSONArray();
        for (Object o : list("stations")) {
            JSONObject s = (JSONObject) o;
            double sLng = Math.toRadians(s.getDoubleValue("poiLng")), sLat = Math.toRadians(s.getDoubleValue("poiLat"));
            double cos = Math.sin(lat) * Math.sin(sLat) + Math.cos(lat) * Math.cos(sLat) * Math.cos(sLng - lng);
            if (Math.acos(Math.min(1, cos)) * 6371000 <= q.getDoubleValue("distance")) {
                found.add(s);
            }
        }
        return Reply.station(0, "成功", "dakList", found);
    }

    private boolean taken(String mailNO) {
        for (Object o : list("orders")) {
            for (Object m : ((JSONObject) o).getJSONArray("mail")) {
                JSONObject mail = (JSONObject) m;
                if (mail.getString("mailNO").equals(mailNO) && !"3".equals(((JSONObject) o).getString("orderStatus")) && !java.util.Arrays.asList("3", "6", "7").contains(mail.getString("orderStatus"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // Finds the sequence number of a waybill at a station, or gives it the station's next one.
    private Reply findSequence(Req r) {
        JSONObject q = r.json();
        String dakId = q.getString("dakId"), huserId = q.getString("huserId"), mailNO = q.getString("mailNO");
        JSONObject station = find("stations", "dakId", dakId, "butlerId", huserId);
        if (station == null) {
            return Reply.station(1, "驿站不存在");
        }
        if (taken(mailNO)) {
            return Reply.station(1, "您已投递过该订单，请您修改运单号");
        }
        JSONObject seq = find("sequences", "dakId", dakId, "mailNO", mailNO);
        if (seq == null) {
            int next = station.getIntValue("lastSequence") + 1;
            station.put("lastSequence", next);
            seq = new JSONObject(true).fluentPut("dakId", dakId).fluentPut("huserId", huserId)
                    .fluentPut("sequenceNO", String.valueOf(next)).fluentPut("mailNO", mailNO);
            list("sequences").add(seq);
        }
        seq.put("recipientPhone", q.getString("recipientPhone"));
        return Reply.station(0, "成功", "sequence", seq.getString("sequenceNO"));
    }

    private Reply deleteSequence(Req r) {
        JSONObject q = r.json();
        JSONObject seq = find("sequences", "huserId", q.getString("huserId"), "sequenceNO", q.getString("sequenceNO"));
        if (seq == null) {
            return Reply.station(1, "序列号不存在");
        }
        list("sequences").remove(seq);
        return Reply.station(0, "成功");
    }

    // One order for all mails handed to a station; a waybill already in a station refuses it.
    private Reply createOrder(Req r) {
        JSONObject q = r.json();
        JSONObject station = find("stations", "dakId", q.getString("dakId"), "butlerId", q.getString("huserId"));
        JSONArray mails = q.getJSONArray("mail");
        if (station == null || mails == null || mails.isEmpty()) {
            return Reply.station(1, station == null ? "驿站不存在" : "没有运单");
        }
        Set<String> seen = new LinkedHashSet<>();
        List<String> repeated = new ArrayList<>();
        for (Object m : mails) {
            String mailNO = ((JSONObject) m).getString("mailNO");
            if (taken(mailNO) || !seen.add(mailNO)) {
                repeated.add(mailNO);
            }
        }
        if (!repeated.isEmpty()) {
            return Reply.station(1, "运单重复，请删除以下运单：" + String.join(",", repeated));
        }
        BigDecimal fee = new BigDecimal(station.getString("price")).multiply(new BigDecimal(mails.size())).setScale(2);
        boolean free = fee.signum() == 0;
        String orderNO = "QA" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", list("orders").size() + 1);
        String created = now(0);
        JSONArray orderMails = new JSONArray();
        for (int i = 0; i < mails.size(); i++) {
            JSONObject m = mails.getJSONObject(i);
            orderMails.add(new JSONObject(true).fluentPut("subOrderNO", orderNO + "-" + (i + 1)).fluentPut("mailID", orderNO + "M" + (i + 1))
                    .fluentPut("mailNO", m.getString("mailNO")).fluentPut("recipientPhone", m.getString("recipientPhone"))
                    .fluentPut("expressCompany", m.getString("expressCompany")).fluentPut("serialNum", m.getString("serialNum"))
                    .fluentPut("orderStatus", "1").fluentPut("recoveryCode", "0").fluentPut("createTime", created));
        }
        JSONObject order = new JSONObject(true).fluentPut("orderID", orderNO).fluentPut("orderNO", orderNO)
                .fluentPut("outTraderNo", "T" + orderNO).fluentPut("dakId", station.getString("dakId"))
                .fluentPut("huserId", station.getString("butlerId")).fluentPut("courierPhone", q.getString("courierPhone"))
                .fluentPut("address", station.getString("poiAddress")).fluentPut("createTime", created)
                .fluentPut("payOutTime", now(PAY_MS)).fluentPut("sendCount", String.valueOf(mails.size()))
                .fluentPut("mailCount", String.valueOf(mails.size())).fluentPut("totalPay", fee.toPlainString())
                .fluentPut("payFee", "0.00").fluentPut("payStatus", free ? "1" : "0")
                .fluentPut("orderStatus", free ? "1" : "0").fluentPut("mail", orderMails)
                .fluentPut("tradeWaterNo", orderNO).fluentPut("kind", "dak").fluentPut("creatTime", created.replace('-', '.'))
                .fluentPut("guiziAddress", station.getString("poiAddress")).fluentPut("preBoxNum", String.valueOf(mails.size()))
                .fluentPut("prepareMoney", fee.toPlainString()).fluentPut("payType", "")
                .fluentPut("deadline", System.currentTimeMillis() + PAY_MS);
        OrderRoutes.orders(state).add(order);
        return Reply.station(0, "成功", "outTraderNo", order.getString("outTraderNo"), "payFee", fee.toPlainString(),
                "payOutTime", order.getString("payOutTime"), "supOrderNo", orderNO);
    }

    private Reply paidOrder(Req r) {
        JSONObject q = r.json();
        JSONObject order = find("orders", "orderNO", q.getString("orderNO"), "huserId", q.getString("huserId"));
        if (order == null) {
            return Reply.station(1, "订单不存在");
        }
        if (!"1".equals(order.getString("payStatus"))) {
            return Reply.station(1, "订单未支付");
        }
        return Reply.station(0, "成功", "orderNO", order.getString("orderNO"), "sendCount", order.getString("sendCount"),
                "createTime", order.getString("createTime"), "address", order.getString("address"),
                "totalPay", order.getBigDecimal("totalPay"));
    }

    private Reply orderDetails(Req r) {
        String phone = state.phoneOf(r.param("token"));
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        JSONObject order = find("orders", "orderNO", r.param("orderNo"), "courierPhone", phone);
        return order == null ? Reply.fail("订单不存在") : Reply.ok(order);
    }
}
