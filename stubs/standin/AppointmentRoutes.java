// Stand-in for the courier/locker backend server: appointment ("预先投递") deliveries of a courier.
// Data: state area "appointments" (seed/appointments.json): appointments [{id, orderNo,
// courierPhone, customerPhone, boxType, createTime}] (the app's PostByAppointmentEntity), nextId.
// An appointment is found by its courier and waybill number (orderNo), as the app sends no id.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppointmentRoutes implements Routes {

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_GET_ORDER, r -> call(r, 'L'));
        server.on(ContactValues.URL_ADD_POST, r -> call(r, 'A'));
        server.on(ContactValues.URL_EDIT_ORDER, r -> call(r, 'E'));
        server.on(ContactValues.URL_DELETE_ORDER, r -> call(r, 'D'));
    }

    private Reply call(Req r, char op) {
        if (state.phoneOf(r.param("token")) == null) {
            return Reply.tokenTimeout();
        }
        String courier = r.param("courierPhone", "");
        String orderNo = r.param("orderNo", "");
        JSONArray all = state.area("appointments").getJSONArray("appointments");
        JSONArray mine = new JSONArray();
        JSONObject found = null;
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject a = all.getJSONObject(i);
            if (courier.equals(a.getString("courierPhone"))) {
                mine.add(a);
                found = orderNo.equals(a.getString("orderNo")) ? a : found;
            }
        }
        if (op == 'L') {
            return Reply.ok(mine);
        }
        if (op != 'A' && found == null) {
            return Reply.fail("预投递不存在");
        }
        if (op == 'D') {
            all.remove(found);
            return Reply.info(200, "", "删除成功");
        }
        String phone = r.param("customerPhone", "");
        String boxType = r.param("boxType", "");
        if (!orderNo.matches("\\d+") || !phone.matches("1\\d{10}") || !"SMLBN".contains(boxType) || boxType.length() != 1) {
            return Reply.fail("参数错误");
        }
        if (op == 'A') {
            if (found != null) {
                return Reply.fail("该运单号已添加预投递");
            }
            JSONObject area = state.area("appointments");
            found = new JSONObject(true);
            found.put("id", String.valueOf(area.getIntValue("nextId")));
            area.put("nextId", area.getIntValue("nextId") + 1);
            found.put("orderNo", orderNo);
            found.put("courierPhone", courier);
            found.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            all.add(found);
        }
        found.put("customerPhone", phone);
        found.put("boxType", boxType);
        return Reply.info(200, "", "保存成功");
    }
}
