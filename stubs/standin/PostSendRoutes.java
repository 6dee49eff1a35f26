// Stand-in for the courier/locker backend server: the older station (驿站) delivery calls made by
// fragment/PostSendFragment and ui/PostSendEditActivity (form calls answered {infoCode, data,
// message}), and the station-order list of fragment/OrdersPostFragment (a JSON body answered
// {code, desc, bagList}). Data: the "station" area of StationRoutes (seed/station.json) and its
// orders (StationRoutes.orders, kept among the courier's orders): a station is listed as
// the app's entity.PostSend; a waybill's sequence number at a station lives in "sequences" as in
// the newer flow; a waybill is taken while a mail holding it is in a station (orderStatus not
// 3/6/7). A wrong or absent token gets the token-timeout answer (the bag list carries none).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PostSendRoutes implements Routes {

    /** "Nearby": within this many metres of the courier. */
    private static final double NEARBY_METRES = 3000;

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        on(server, ContactValues.URL_GET_STATION_INFO, this::stations);
        on(server, ContactValues.URL_GET_POST_PICK_NO, this::pickNo);
        on(server, ContactValues.URL_FIND_ORDER_STATION, this::findOrder);
        on(server, ContactValues.URL_FIND_SUB_ORDER_MAIL_NO, this::saveSequence);
        server.on(ContactValues.URL_GET_DAK_BAG_LIST_BY_COURIER_PHONE, this::bags);
    }

    private void on(BackendServer server, String url, BackendServer.Handler h) {
        server.on(url, r -> state.phoneOf(r.param("token")) == null ? Reply.tokenTimeout() : h.handle(r));
    }

    private JSONArray list(String key) {
        return StationRoutes.list(state, key);
    }

    private JSONObject station(String dakId) {
        for (Object o : list("stations")) {
            if (((JSONObject) o).getString("dakId").equals(dakId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject sequence(String dakId, String field, String value) {
        for (Object o : list("sequences")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("dakId").equals(dakId) && value != null && value.equals(s.getString(field))) {
                return s;
            }
        }
        return null;
    }

    /** Mails in a station (not picked up or taken back), of one station or (dakId null) of all. */
    private List<JSONObject> inStation(String dakId) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            for (Object m : order.getJSONArray("mail")) {
                JSONObject mail = (JSONObject) m;
                if ((dakId == null || dakId.equals(order.getString("dakId"))) && !Arrays.asList("3", "6", "7").contains(mail.getString("orderStatus"))) {
                    found.add(mail);
                }
            }
        }
        return found;
    }

    private boolean taken(String mailNo) {
        return inStation(null).stream().anyMatch(m -> m.getString("mailNO").equals(mailNo));
    }

    private String nextSequence(JSONObject station) {
        int next = station.getIntValue("lastSequence") + 1;
        station.put("lastSequence", next);
        return String.valueOf(next);
    }

    // Stations within NEARBY_METRES of the given point, nearest first, as PostSend.
    private Reply stations(Req r) {
        double lng = Math.toRadians(Double.parseDouble(r.param("longitude", "0"))), lat = Math.toRadians(Double.parseDouble(r.param("latitude", "0")));
        JSONArray found = new JSONArray();
        for (Object o : list("stations")) {
            JSONObject s = (JSONObject) o;
            double sLng = Math.toRadians(s.getDoubleValue("poiLng")), sLat = Math.toRadians(s.getDoubleValue("poiLat"));
            double metres = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(sLat) + Math.cos(lat) * Math.cos(sLat) * Math.cos(sLng - lng))) * 6371000;
            if (metres <= NEARBY_METRES) {
                found.add(new JSONObject(true).fluentPut("dakID", s.getString("dakId")).fluentPut("dakName", s.getString("dakName"))
                        .fluentPut("keeperID", s.getString("butlerId")).fluentPut("keeperName", s.getString("butlerName"))
                        .fluentPut("keeperPhone", s.getString("butlerMobile")).fluentPut("price", s.getString("price"))
                        .fluentPut("address", s.getString("poiAddress")).fluentPut("shortAddress", s.getString("shortAddress"))
                        .fluentPut("province", s.getString("poiProvince")).fluentPut("city", s.getString("poiCity"))
                        .fluentPut("area", s.getString("poiDistrict")).fluentPut("distance", String.valueOf(Math.round(metres))));
            }
        }
        found.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("distance")));
        return found.isEmpty() ? Reply.fail("您附近还没有驿站") : Reply.ok(found);
    }

    // The station's next sequence number (a pickup code scanned instead of a waybill).
    private Reply pickNo(Req r) {
        JSONObject station = station(r.param("dakID"));
        return station == null ? Reply.fail("驿站不存在") : Reply.ok(new JSONObject().fluentPut("sequence", nextSequence(station)));
    }

    // A waybill's recipient phone and sequence number at the station; a new waybill gets the next one.
    private Reply findOrder(Req r) {
        String dakId = r.param("dakID"), mailNo = r.param("mailNo");
        JSONObject station = station(dakId);
        if (station == null || taken(mailNo)) {
            return Reply.fail(station == null ? "驿站不存在" : "您已投递过该订单");
        }
        JSONObject seq = sequence(dakId, "mailNO", mailNo);
        if (seq == null) {
            seq = new JSONObject(true).fluentPut("dakId", dakId).fluentPut("huserId", station.getString("butlerId"))
                    .fluentPut("sequenceNO", nextSequence(station)).fluentPut("mailNO", mailNo);
            list("sequences").add(seq);
        }
        return Reply.ok(new JSONObject().fluentPut("phone", seq.getString("recipientPhone")).fluentPut("sequence", seq.getString("sequenceNO")));
    }

    // Keeps newSequenceNO as the waybill's number at the station; "1020": the number is another mail's there.
    private Reply saveSequence(Req r) {
        String dakId = r.param("dakID"), mailNo = r.param("mailNo"), number = r.param("newSequenceNO");
        JSONObject station = station(dakId);
        if (station == null || taken(mailNo)) {
            return Reply.fail(station == null ? "驿站不存在" : "您已投递过该订单");
        }
        JSONObject other = sequence(dakId, "sequenceNO", number);
        if ((other != null && !other.getString("mailNO").equals(mailNo)) || inStation(dakId).stream().anyMatch(m -> m.getString("serialNum").equals(number))) {
            return Reply.fail("1020");
        }
        JSONObject seq = sequence(dakId, "mailNO", mailNo);
        if (seq == null) {
            seq = new JSONObject(true).fluentPut("dakId", dakId).fluentPut("huserId", station.getString("butlerId")).fluentPut("mailNO", mailNo);
            list("sequences").add(seq);
        }
        seq.put("sequenceNO", number);
        return Reply.ok(number);
    }

    // The courier's station orders as entity.Bag, newest first; payStatus "" is every one; offset/length page.
    private Reply bags(Req r) {
        JSONObject q = r.json();
        List<JSONObject> found = new ArrayList<>();
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            String pay = q.getString("payStatus");
            if (order.getString("courierPhone").equals(q.getString("courierPhone")) && (pay == null || pay.isEmpty() || pay.equals(order.getString("payStatus")))) {
                JSONObject s = station(order.getString("dakId"));
                found.add(0, new JSONObject(true).fluentPut("supOrderNo", order.getString("orderNO")).fluentPut("outTraderNo", order.getString("outTraderNo"))
                        .fluentPut("dakName", s.getString("dakName")).fluentPut("dakAddress", order.getString("address"))
                        .fluentPut("butlerMobile", s.getString("butlerMobile")).fluentPut("huserId", order.getString("huserId"))
                        .fluentPut("orderStatus", order.getString("orderStatus")).fluentPut("payStatus", order.getString("payStatus"))
                        .fluentPut("createTime", order.getString("createTime")).fluentPut("payOutTime", order.getString("payOutTime"))
                        .fluentPut("totalPay", order.getString("totalPay")).fluentPut("subCount", order.getString("mailCount")));
            }
        }
        return Reply.station(0, "成功", "bagList", State.page(found, q.getIntValue("offset"), q.getIntValue("length")));
    }
}
