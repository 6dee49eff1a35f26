// Stand-in for the courier/locker backend server: the account settings (change password, log out,
// delete the account, feedback, no-password pay) and the app package file that an update downloads.
// Data: the courier records of area "account" (password, balance, noPay); state area "settings":
// feedback [{phone, comment, createTime}] kept at run time. The update's version and address are
// account's "update" (AccountRoutes); the package it names is served at PACKAGE_PATH.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.time.LocalDateTime;

public class SettingsRoutes implements Routes {

    /** Where the stand-in serves the app package (a generated file of PACKAGE_SIZE bytes). */
    public static final String PACKAGE_PATH = "/app/download/postman-release.apk";
    public static final int PACKAGE_SIZE = 256 * 1024;

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_MODIFY_PWD, this::modifyPassword);
        server.on(ContactValues.URL_LOGOUT, r -> {
            state.dropToken(r.param("token"));
            return Reply.ok("");
        });
        server.on(ContactValues.URL_CANCELUSERACCOUNT, this::deleteAccount);
        server.on(ContactValues.URL_FEEDBACK, this::feedback);
        server.on(ContactValues.URL_GET_USER_NOPAY_STATUS, r -> noPay(r, null));
        server.on(ContactValues.URL_USER_SIGN_NOPAY, r -> noPay(r, true));
        server.on(ContactValues.URL_USER_UNSIGN_NOPAY, r -> noPay(r, false));
        server.on(PACKAGE_PATH, r -> Reply.file(packageBytes(), "application/vnd.android.package-archive"));
    }

    /** The package's bytes: always the same, so a download can be compared with them. */
    public static byte[] packageBytes() {
        byte[] b = new byte[PACKAGE_SIZE];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + i / 251);
        }
        return b;
    }

    private JSONObject caller(Req r) {
        return AccountRoutes.courier(state, state.phoneOf(r.param("token")));
    }

    private Reply modifyPassword(Req r) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        if (!c.getString("password").equals(r.param("oldPassword"))) {
            return Reply.fail("原密码错误");
        }
        if (r.param("password", "").length() < 6) {
            return Reply.fail("新密码不能少于6位");
        }
        c.put("password", r.param("password"));
        return Reply.info(200, "", "密码修改成功");
    }

    // "blanceexist" is the message the app knows for a wallet that still holds money.
    private Reply deleteAccount(Req r) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        if (RechargeRoutes.balance(c).signum() > 0) {
            return Reply.fail("blanceexist");
        }
        state.area("account").getJSONArray("couriers").remove(c);
        state.dropToken(r.param("token"));
        return Reply.info(200, "", "注销成功");
    }

    private Reply feedback(Req r) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        if (r.param("comment", "").trim().length() < 5) {
            return Reply.fail("反馈内容不能少于5个字");
        }
        JSONArray list = state.area("settings").getJSONArray("feedback");
        if (list == null) {
            state.area("settings").put("feedback", list = new JSONArray());
        }
        list.add(new JSONObject(true).fluentPut("phone", c.getString("phone")).fluentPut("comment", r.param("comment"))
                .fluentPut("createTime", LocalDateTime.now().format(RechargeRoutes.TIME)));
        return Reply.info(200, "", "提交成功");
    }

    // sign null: the status; true: sign (nothing left to confirm, so no page address); false: unsign.
    private Reply noPay(Req r, Boolean sign) {
        JSONObject c = caller(r);
        if (c == null) {
            return Reply.tokenTimeout();
        }
        if (sign == null) {
            return Reply.ok(c.getBooleanValue("noPay"));
        }
        c.put("noPay", sign);
        return sign ? Reply.ok("") : Reply.ok(true);
    }
}
