// Stand-in for the courier/locker backend server: the faults area (cabinet fault reports).
// Data: state area "faults" (seed/faults.json): cabinets [{guiziNo, guiziName, address, latitude,
// longitude}], types {code: title} (the form's fault codes), reports [FaultOrderData fields +
// phone, guiziNo, type; newest first]. A report is open until its orderState is 已结单, 已评价 or
// 已取消; feedTimes "1" means not yet added to. An addition comes at least ten minutes after its
// report and only once.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class FaultRoutes implements Routes {

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.DECLARE_FAULT, this::declare);
        server.on(ContactValues.DECLARE_FAULT_ADDRESS, r -> cabinets(r, null));
        server.on(ContactValues.DECLARE_FAULT_ADDRESS_SEARCH, r -> cabinets(r, r.param("searchContext", "")));
        server.on(ContactValues.FAULT_LIST_URL, this::list);
        server.on(ContactValues.PLUS_DECLARE, this::plus);
    }

    private JSONObject area() {
        return state.area("faults");
    }

    private List<JSONObject> all(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = area().getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static boolean open(JSONObject report) {
        return !"已结单 已评价 已取消".contains(report.getString("orderState"));
    }

    // Nearby: within distance km of the given place, nearest first. Search: name or address holds
    // the text; nothing found is an error.
    private Reply cabinets(Req r, String search) {
        if (state.phoneOf(r.param("token")) == null) {
            return Reply.tokenTimeout();
        }
        double lat, lng;
        try {
            lat = Double.parseDouble(r.param("latitude"));
            lng = Double.parseDouble(r.param("longitude"));
        } catch (RuntimeException e) {
            return Reply.fail("定位失败");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : all("cabinets")) {
            double km = Math.hypot((c.getDoubleValue("latitude") - lat) * 111, (c.getDoubleValue("longitude") - lng) * 111 * Math.cos(Math.toRadians(lat)));
            boolean hit = search == null ? km <= r.intParam("distance", 5) : (c.getString("guiziName") + c.getString("address")).contains(search);
            if (hit) {
                found.add(new JSONObject(true).fluentPut("guiziNo", c.getString("guiziNo")).fluentPut("guiziName", c.getString("guiziName"))
                        .fluentPut("address", c.getString("address")).fluentPut("distance", String.valueOf(Math.round(km * 1000))));
            }
        }
        found.sort((a, b) -> Integer.parseInt(a.getString("distance")) - Integer.parseInt(b.getString("distance")));
        return search != null && found.isEmpty() ? Reply.fail("未找到相关快递柜") : Reply.ok(found);
    }

    // faultNum: empty when the report is taken; "2" an open report of this type on this cabinet
    // can still be added to; "1" it has been added to as well.
    private Reply declare(Req r) {
        String phone = state.phoneOf(r.param("token"));
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        String type = r.param("type", ""), guiziNo = r.param("guiziNo", "");
        JSONObject cabinet = null;
        for (JSONObject c : all("cabinets")) {
            cabinet = c.getString("guiziNo").equals(guiziNo) ? c : cabinet;
        }
        String title = area().getJSONObject("types").getString(type);
        if (cabinet == null || title == null) {
            return Reply.fail("申报信息有误");
        }
        for (JSONObject p : all("reports")) {
            if (p.getString("phone").equals(phone) && p.getString("guiziNo").equals(guiziNo) && p.getString("type").equals(type) && open(p)) {
                return Reply.ok(null).with("faultNum", "1".equals(p.getString("feedTimes")) ? "2" : "1");
            }
        }
        JSONObject report = new JSONObject(true).fluentPut("orderId", "GD" + System.currentTimeMillis()).fluentPut("faultTitle", title)
                .fluentPut("createTime", LocalDateTime.now().format(RechargeRoutes.TIME)).fluentPut("endTime", "").fluentPut("feedTimes", "1")
                .fluentPut("orderState", "未处理").fluentPut("cabAddress", cabinet.getString("address")).fluentPut("problemMessage", r.param("remark", ""))
                .fluentPut("additionalMessage", "").fluentPut("phone", phone).fluentPut("guiziNo", guiziNo).fluentPut("type", type)
                .fluentPut("name", r.param("name")).fluentPut("userTelephone", r.param("userTelephone"));
        area().getJSONArray("reports").add(0, report);
        return Reply.ok(null);
    }

    // offset counts pages from 0, as the list sends it.
    private Reply list(Req r) {
        String phone = state.phoneOf(r.param("token"));
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : all("reports")) {
            if (p.getString("phone").equals(phone)) {
                mine.add(p);
            }
        }
        int size = Math.max(1, r.intParam("length", 10)), from = r.intParam("offset", 0) * size;
        return Reply.ok(State.page(mine, from, size)).with("hasMore", from + size < mine.size());
    }

    private Reply plus(Req r) {
        String phone = state.phoneOf(r.param("token"));
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        for (JSONObject p : all("reports")) {
            if (p.getString("orderId").equals(r.param("declareId")) && p.getString("phone").equals(phone)) {
                LocalDateTime created = LocalDateTime.parse(p.getString("createTime"), RechargeRoutes.TIME);
                if (!open(p) || !"1".equals(p.getString("feedTimes"))) {
                    return Reply.fail(open(p) ? "已追加申报" : "该申报已处理");
                }
                if (Duration.between(created, LocalDateTime.now()).toMinutes() < 10) {
                    return Reply.fail("追加反馈与故障申报时间间隔不能小于10分钟");
                }
                p.put("additionalMessage", r.param("remark", ""));
                p.put("feedTimes", "2");
                return Reply.ok(null);
            }
        }
        return Reply.fail("无此申报");
    }
}
