// Stand-in for the courier/locker backend server: the account area (start, login, password reset,
// courier registration) and the calls the main screen makes as it opens. Data: state area
// "account" (seed/account.json): couriers [{phone, password, nickName, userCityCode, ...}],
// companies, systemNotice, update, version; kept at run time: captchas {captchaToken: code},
// lastCaptchaCode, smsCodes {phone: code}.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

public class AccountRoutes implements Routes {

    private final Random random = new Random();
    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_GETCODE, this::captcha);
        server.on(ContactValues.URL_LOGIN, this::login);
        server.on(ContactValues.URL_VERIFY_TOKEN, this::verifyToken);
        server.on(ContactValues.URL_GET_USER_CITY_CODE, this::userCityCode);
        server.on(ContactValues.URL_GET_CODE, r -> sendSms(r, true));
        server.on(ContactValues.URL_GET_PWD_BY_FORGOT, this::resetPassword);
        server.on(ContactValues.REGIST_SEND_CODE, r -> sendSms(r, false));
        server.on(ContactValues.REGIST_CHECK_CODE, this::checkSms);
        server.on(ContactValues.CHECKID_DENTIFY, this::checkIdentify);
        server.on(ContactValues.APP_REGISTER, this::register);
        server.on(ContactValues.URL_GET_EXPRESS_COMPANY_LIST,
                r -> Reply.station(0, "成功", "companyList", account().getJSONArray("companies")));
        server.on("/location/submit", r -> Reply.json(new JSONObject().fluentPut("status", 200)));
        server.on(ContactValues.GONG_MAO_NO, this::gongmaoNo);
        server.on(ContactValues.URL_GETSYSTEM_UPDATEINFO,
                r -> state.phoneOf(r.param("token")) == null ? Reply.tokenTimeout() : Reply.ok(account().getString("systemNotice")));
        server.on(ContactValues.URL_GET_UPDATE, r -> Reply.ok(account().getJSONObject("update")));
        server.on(ContactValues.URL_POST_UPDATE_VERSION, r -> Reply.ok(account().getString("version")));
    }

    private JSONObject account() {
        return state.area("account");
    }

    private JSONObject runtime(String key) {
        JSONObject o = account().getJSONObject(key);
        if (o == null) {
            o = new JSONObject(true);
            account().put(key, o);
        }
        return o;
    }

    /** The courier with this phone in the account area, or null. */
    public static JSONObject courier(State state, String phone) {
        JSONArray couriers = state.area("account").getJSONArray("couriers");
        for (int i = 0; couriers != null && i < couriers.size(); i++) {
            if (couriers.getJSONObject(i).getString("phone").equals(phone)) {
                return couriers.getJSONObject(i);
            }
        }
        return null;
    }

    // A captcha is good for one check.
    private boolean captchaOk(String captchaToken, String code) {
        String expected = captchaToken == null ? null : (String) runtime("captchas").remove(captchaToken);
        return expected != null && code != null && expected.equalsIgnoreCase(code.trim());
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private Reply captcha(Req r) {
        String code = digits(4);
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        runtime("captchas").put(token, code);
        account().put("lastCaptchaCode", code);
        JSONObject bean = new JSONObject(true);
        bean.put("data", Base64.getEncoder().encodeToString(png(code)));
        bean.put("captchaToken", token);
        return Reply.ok(bean);
    }

    private Reply login(Req r) {
        if (!captchaOk(r.param("captchaToken"), r.param("randomCode"))) {
            return Reply.fail("验证码错误");
        }
        JSONObject c = courier(state, r.param("phone"));
        if (c == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!c.getString("password").equals(r.param("password"))) {
            return Reply.fail("用户名或密码错误");
        }
        return Reply.info(200, state.issueToken(c.getString("phone")), "登录成功")
                .with("userCityCode", c.getString("userCityCode"))
                .with("nickName", c.getString("nickName"))
                .with("isZto", c.getBooleanValue("isZto"));
    }

    private Reply verifyToken(Req r) {
        String token = r.param("token");
        return state.phoneOf(token) == null ? Reply.tokenTimeout() : Reply.ok(token);
    }

    private Reply userCityCode(Req r) {
        JSONObject c = courier(state, r.param("courierPhone"));
        return c == null ? Reply.fail("该手机号未注册") : Reply.ok(new JSONObject().fluentPut("city", c.getString("userCityCode")));
    }

    // Password reset sends to a registered phone only; registration to a new phone only.
    private Reply sendSms(Req r, boolean forReset) {
        String phone = r.param("phone");
        if (!captchaOk(r.param("captchaToken"), r.param("validateCode"))) {
            return Reply.fail("图形验证码错误");
        }
        if (forReset && courier(state, phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!forReset && courier(state, phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        String code = digits(6);
        runtime("smsCodes").put(phone, code);
        // Here the code is only printed to standard output and kept in smsCodes; no SMS is sent,
        // unlike on the real server.
        System.out.println("standin: SMS code for " + phone + ": " + code);
        return Reply.info(200, "", "验证码已发送");
    }

    private boolean smsOk(String phone, String code) {
        JSONObject codes = runtime("smsCodes");
        if (phone == null || code == null || !code.equals(codes.getString(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private Reply resetPassword(Req r) {
        String phone = r.param("phone");
        JSONObject c = courier(state, phone);
        if (c == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!smsOk(phone, r.param("randomCode"))) {
            return Reply.fail("短信验证码错误");
        }
        c.put("password", r.param("password"));
        return Reply.info(200, "", "密码修改成功");
    }

    private Reply checkSms(Req r) {
        return smsOk(r.param("phone"), r.param("randomCode")) ? Reply.info(200, "", "验证成功") : Reply.fail("短信验证码错误");
    }

    private Reply checkIdentify(Req r) {
        String id = r.param("identify", "");
        JSONArray couriers = account().getJSONArray("couriers");
        for (int i = 0; i < couriers.size(); i++) {
            if (id.equalsIgnoreCase(couriers.getJSONObject(i).getString("identify"))) {
                return Reply.fail("该身份证号已注册");
            }
        }
        return Reply.info(200, "", "验证成功");
    }

    private Reply register(Req r) {
        String phone = r.param("phone");
        if (courier(state, phone) != null) {
            return Reply.info(705, null, "该手机号已注册");
        }
        if (r.files.size() < 2) {
            return Reply.fail("请上传身份证正反面照片");
        }
        JSONObject c = new JSONObject(true);
        for (String key : new String[]{"phone", "password", "nickName", "identify", "sex", "companyNo", "provinceCode", "cityCode", "userCityCode"}) {
            c.put(key, r.param(key));
        }
        JSONArray photos = new JSONArray();
        for (Req.Upload u : r.files.values()) {
            photos.add(new JSONObject(true).fluentPut("name", u.name).fluentPut("filename", u.filename).fluentPut("size", u.data.length));
        }
        c.put("photos", photos);
        account().getJSONArray("couriers").add(c);
        return Reply.info(200, "", "注册成功");
    }

    private Reply gongmaoNo(Req r) {
        String phone = state.phoneOf(r.param("token"));
        return phone == null ? Reply.tokenTimeout() : Reply.ok(courier(state, phone).getString("gongmaoNo"));
    }

    // The captcha digits drawn as seven-segment figures (no fonts needed).
    private static byte[] png(String code) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{2, 0, 12, 3}, {13, 2, 3, 12}, {13, 15, 3, 12}, {2, 26, 12, 3}, {0, 15, 3, 12}, {0, 2, 3, 12}, {2, 13, 12, 3}};
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(10 + i * 22 + rects[s][0], 5 + rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
