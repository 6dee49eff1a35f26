// Stand-in for the courier/locker backend server: the booked boxes of one cabinet
// (BookedItemActivity, getOrderMsg): one Box per paid box order of the caller in that cabinet that
// is still in use, read from area "orders" (OrderRoutes), with its end as epoch milliseconds.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

public class BookedRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        State state = server.state();
        server.on(ContactValues.URL_GET_ITEM, r -> {
            String phone = state.phoneOf(r.param("token"));
            if (phone == null) {
                return Reply.tokenTimeout();
            }
            OrderRoutes.sweep(state);
            JSONArray boxes = new JSONArray();
            for (Object x : OrderRoutes.orders(state)) {
                JSONObject o = (JSONObject) x;
                if (o.getString("courierPhone").equals(phone) && "2".equals(o.getString("orderStatus"))
                        && "box".equals(o.getString("kind")) && o.getString("guiziNo").equals(r.param("guiziNo"))) {
                    JSONObject b = new JSONObject(true);
                    for (String k : new String[]{"tradeWaterNo", "latitude", "longitude", "prepareMoney"}) {
                        b.put(k, o.getString(k));
                    }
                    for (String s : OrderRoutes.SIZES) {
                        b.fluentPut(s + "BoxCount", o.getString(s + "BoxCount")).fluentPut(s + "BoxPrice", o.getString(s + "BoxPrice"));
                    }
                    boxes.add(b.fluentPut("number", o.getString("guiziNo")).fluentPut("orderEndDate", o.getString("end"))
                            .fluentPut("allboxnum", o.getString("preBoxNum")).fluentPut("availableboxnum", o.getString("preBoxNum")));
                }
            }
            return Reply.ok(boxes);
        });
    }
}
