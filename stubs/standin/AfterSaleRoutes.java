// Stand-in for the courier/locker backend server: after-sale (refund) applications. getBoxNo lists
// the boxes of one of the caller's orders (type "0" a box order: its boxNo list, bsize being the
// digit after the cabinet number; type "1" a lease: the boxes its goodesList names); the multipart
// upload stores an application with its photos and marks the order (refundTradeWaterNo, a lease refundDelayOrderNo); planQuery
// answers its progress. Data: area "aftersale" (seed/aftersale.json): applications [{orderId,
// consumeType, problemBoxNo, problemType, problemDescription, complaintUser, photos [{name,
// filename, size}], applyTime, progressFlag ("0" pending, "1" refunded, "2" refused), refundMoney,
// refusedReason}].
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AfterSaleRoutes implements Routes {

    private static final List<String> SIZE_NAMES = Arrays.asList("超大箱", "大箱", "中箱", "小箱", "迷你箱");
    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_GET_BOXNO, r -> {
            JSONObject o = order(r);
            return o == null ? Reply.fail("订单不存在") : Reply.ok(new JSONArray().fluentAdd(new JSONObject(true)
                    .fluentPut("guiziType", "1").fluentPut("guiziNoIndex", o.getString("guiziNo")).fluentPut("boxInfo", boxes(o))));
        });
        server.on(ContactValues.URL_UP_LOAD_IMAGE, this::apply);
        server.on(ContactValues.URL_PLAN_QUERY, this::progress);
    }

    private JSONObject order(Req r) {
        String phone = state.phoneOf(r.param("token"));
        return phone == null ? null : OrderRoutes.order(state, r.param("orderId", ""), phone);
    }

    private static JSONArray boxes(JSONObject o) {
        JSONArray list = new JSONArray();
        String cab = o.getString("guiziNo");
        if ("box".equals(o.getString("kind"))) {
            for (String no : o.getString("boxNo").split("-")) {
                list.add(new JSONObject(true).fluentPut("bsize", no.substring(cab.length(), cab.length() + 1)).fluentPut("boxNo", no));
            }
        } else {
            Matcher m = Pattern.compile("(超大箱|大箱|中箱|小箱|迷你箱)(\\d+)个").matcher(o.getString("goodesList"));
            while (m.find()) {
                for (int i = 0; i < Integer.parseInt(m.group(2)); i++) {
                    list.add(new JSONObject(true).fluentPut("bsize", String.valueOf(SIZE_NAMES.indexOf(m.group(1)) + 1))
                            .fluentPut("boxNo", String.format("%s%02d", cab, list.size() + 1)));
                }
            }
        }
        return list;
    }

    static JSONArray applications(State state) {
        JSONObject area = state.area("aftersale");
        if (area.getJSONArray("applications") == null) {
            area.put("applications", new JSONArray());
        }
        return area.getJSONArray("applications");
    }

    private JSONObject application(String orderId) {
        for (Object a : applications(state)) {
            if (((JSONObject) a).getString("orderId").equals(orderId)) {
                return (JSONObject) a;
            }
        }
        return null;
    }

    // Info{infoCode}: 200 once stored; the problem boxes must be boxes of the order.
    private Reply apply(Req r) {
        JSONObject o = order(r);
        if (o == null) {
            return state.phoneOf(r.param("token")) == null ? Reply.tokenTimeout() : Reply.fail("订单不存在");
        }
        if (application(o.getString("tradeWaterNo")) != null) {
            return Reply.fail("该订单已申请售后");
        }
        String problem = r.param("problemBoxNo", "");
        List<String> own = new java.util.ArrayList<>();
        boxes(o).forEach(b -> own.add(((JSONObject) b).getString("boxNo")));
        if (problem.isEmpty() || r.files.isEmpty() || !own.containsAll(Arrays.asList(problem.split(",")))) {
            return Reply.fail("申请信息有误");
        }
        JSONObject a = new JSONObject(true);
        for (String k : new String[]{"orderId", "consumeType", "problemBoxNo", "problemType", "problemDescription", "complaintUser"}) {
            a.put(k, r.param(k));
        }
        JSONArray photos = new JSONArray();
        for (Req.Upload u : r.files.values()) {
            photos.add(new JSONObject(true).fluentPut("name", u.name).fluentPut("filename", u.filename).fluentPut("size", u.data.length));
        }
        a.fluentPut("photos", photos).fluentPut("applyTime", OrderRoutes.time(System.currentTimeMillis())).fluentPut("progressFlag", "0");
        applications(state).add(a);
        o.put("box".equals(o.getString("kind")) ? "refundTradeWaterNo" : "refundDelayOrderNo", "TK" + System.currentTimeMillis());
        return Reply.info(200, null, "提交成功");
    }

    // PlanQuery{infoCode, data: PlanQueryDate, boxData: [BoxInfo]}: the problem boxes at the price
    // each was paid for.
    private Reply progress(Req r) {
        JSONObject o = order(r);
        JSONObject a = o == null ? null : application(o.getString("tradeWaterNo"));
        if (a == null) {
            return state.phoneOf(r.param("token")) == null ? Reply.tokenTimeout() : Reply.fail("未查询到售后申请");
        }
        List<String> problem = Arrays.asList(a.getString("problemBoxNo").split(","));
        JSONArray chosen = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        JSONArray all = boxes(o);
        for (Object x : all) {
            JSONObject b = (JSONObject) x;
            if (problem.contains(b.getString("boxNo"))) {
                chosen.add(b);
                total = total.add("box".equals(o.getString("kind"))
                        ? new BigDecimal(o.getString(OrderRoutes.SIZES[b.getIntValue("bsize") - 1] + "BoxPrice"))
                        : new BigDecimal(o.getString("prepareMoney")).divide(BigDecimal.valueOf(all.size()), 2, RoundingMode.HALF_UP));
            }
        }
        JSONObject data = new JSONObject(true).fluentPut("applyTime", a.getString("applyTime")).fluentPut("orderNo", o.getString("tradeWaterNo"))
                .fluentPut("totalMoney", total.setScale(2, RoundingMode.HALF_UP).toPlainString()).fluentPut("boxCount", String.valueOf(chosen.size()))
                .fluentPut("progressFlag", a.getString("progressFlag")).fluentPut("refundMoney", a.getString("refundMoney"))
                .fluentPut("refusedReason", a.getString("refusedReason")).fluentPut("problemBox", a.getString("problemBoxNo"))
                .fluentPut("guiziNo", o.getString("guiziNo")).fluentPut("originalOrderExpireTime", o.getString("orderEndDate"));
        return Reply.ok(data).with("boxData", chosen);
    }
}
