// Stand-in for the courier/locker backend server: the courier's coupons (MyCouponActivity's three
// tabs, getCourierCoupons by type: 0 available, 1 used, 2 expired). Data: area "coupons"
// (seed/coupons.json): coupons [{courierPhone, sourceType, discountNum, totalCount, couponCount
// (left), startTime, endTime (yyyy-MM-dd), type (1 free, 2 discount)}]; used [{courierPhone,
// tradeWaterNo, usedTime (ms), consumType, type, usedCount}], one per order that used some.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.time.LocalDate;

public class CouponRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        State state = server.state();
        server.on(ContactValues.URL_GETCOUPONLIST_DETAIL, r -> {
            String phone = state.phoneOf(r.param("token"));
            if (phone == null) {
                return Reply.tokenTimeout();
            }
            int type = r.intParam("type", 0);
            String today = LocalDate.now().toString();
            JSONArray list = new JSONArray();
            for (Object o : state.area("coupons").getJSONArray(type == 1 ? "used" : "coupons")) {
                JSONObject c = (JSONObject) o;
                boolean expired = c.getString("endTime") != null && c.getString("endTime").compareTo(today) < 0;
                if (c.getString("courierPhone").equals(phone)
                        && (type == 1 || (type == 2 ? expired : !expired && c.getIntValue("couponCount") > 0))) {
                    list.add(c);
                }
            }
            return Reply.ok(list);
        });
    }
}
