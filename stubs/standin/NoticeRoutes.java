// Stand-in for the courier/locker backend server: the notices area (the notice list, whole-cabinet
// lease reminders and the renewal check). Data: state area "notices" (seed/notices.json):
// notices [InformBDData fields, inAccount the courier each is for, newest first; type "1" balance transfer, "3" web page,
// "4" parcel notice, "5" lease expiry with subTitle "name#orderNo#use time#address"],
// leases [{tradeWaterNo, courierPhone, goodesNo, newGoodesNo, goodesPrice, takenBy}],
// reminders [{courierPhone, reminded, goodesNo, guiziNo, goodesName, expireDatetime, ...}].
// A listed notice counts as read (ifRead 1 from then on).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.util.ArrayList;
import java.util.List;

public class NoticeRoutes implements Routes {

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_POST_INFORMS, this::notices);
        server.on(ContactValues.CHECK_ALL_BOX_RESERVATION, this::checkLease);
        server.on(ContactValues.ALL_BOX_EXPIRATION_REMINDER, this::reminders);
        server.on(ContactValues.CHANGE_REMIND_STATUS, this::reminded);
    }

    private String caller(Req r) {
        return state.phoneOf(r.param("token"));
    }

    /** The items of the area's list whose key holds the caller's phone. */
    private List<JSONObject> mine(String list, String key, String phone) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = state.area("notices").getJSONArray(list);
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getString(key).equals(phone)) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    // pageStart counts pages from 1; pageNumber is the number of pages.
    private Reply notices(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        List<JSONObject> all = mine("notices", "inAccount", phone);
        int size = Math.max(1, r.intParam("pageSize", 10));
        JSONArray page = new JSONArray();
        for (JSONObject n : State.page(all, (r.intParam("pageStart", 1) - 1) * size, size)) {
            page.add(n.clone());
            n.put("ifRead", 1);
        }
        return Reply.ok(page).with("pageNumber", (all.size() + size - 1) / size);
    }

    // The lease renewal of an expiring whole cabinet: 0 still the caller's to renew, 1 taken.
    private Reply checkLease(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        for (JSONObject lease : mine("leases", "courierPhone", phone)) {
            if (lease.getString("tradeWaterNo").equals(r.param("tradeWaterNo"))) {
                String takenBy = lease.getString("takenBy");
                return Reply.info(200, null, "成功").with("isContract", takenBy == null || takenBy.equals(phone) ? 0 : 1)
                        .with("goodesPrice", lease.getString("goodesPrice")).with("newGoodesNo", lease.getString("newGoodesNo"));
            }
        }
        return Reply.fail("无此订单");
    }

    private Reply reminders(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        JSONArray due = new JSONArray();
        for (JSONObject m : mine("reminders", "courierPhone", phone)) {
            if (!m.getBooleanValue("reminded")) {
                due.add(m);
            }
        }
        return due.isEmpty() ? Reply.fail("暂无到期提醒") : Reply.ok(due);
    }

    // Both answers to the reminder (give up, use now) mark the caller's reminders as seen.
    private Reply reminded(Req r) {
        String phone = caller(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        for (JSONObject m : mine("reminders", "courierPhone", phone)) {
            m.put("reminded", true);
        }
        return Reply.ok("");
    }
}
