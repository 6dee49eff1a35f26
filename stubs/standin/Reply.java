// Stand-in for the courier/locker backend server: the reply shapes its callers parse.
// Form endpoints (JsonHandler): {infoCode, data, message} (+ top-level keys through with()):
//   200 success, 1004 token timeout, 504 logged in elsewhere, 909 raw data, any other: failure.
// Station (dak) JSON endpoints (StringHandler + fastjson): {code, desc, <named payload>...}, 0 = OK.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class Reply {

    /** The infoCode this stand-in gives a refused request (any code but 200/1004/504/909 is one). */
    public static final int FAIL = 201;

    private final int status;
    private final JSONObject body;
    private byte[] raw;
    private String rawType;

    private Reply(int status, JSONObject body) {
        this.status = status;
        this.body = body;
    }

    /** Any JSON object as the whole body. */
    public static Reply json(JSONObject body) {
        return new Reply(200, body);
    }

    /** Bytes of the given content type as the whole body (the object storage's files). */
    public static Reply raw(int status, byte[] data, String contentType) {
        Reply r = new Reply(status, null);
        r.raw = data;
        r.rawType = contentType;
        return r;
    }

    /** A file (e.g. an app package) as the whole body. */
    public static Reply file(byte[] data, String contentType) {
        return raw(200, data, contentType);
    }

    public static Reply info(int infoCode, Object data, String message) {
        JSONObject o = new JSONObject(true);
        o.put("infoCode", infoCode);
        o.put("data", data);
        o.put("message", message);
        return json(o);
    }

    public static Reply ok(Object data) {
        return info(200, data, "成功");
    }

    public static Reply fail(String message) {
        return info(FAIL, null, message);
    }

    public static Reply tokenTimeout() {
        return info(1004, null, "登录已过期，请重新登录");
    }

    /** {code, desc, key1, value1, ...} for the station (dak) JSON endpoints. */
    public static Reply station(int code, String desc, Object... keyValues) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("desc", desc);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json(o);
    }

    static Reply notFound() {
        return new Reply(404, info(404, null, "no route").body);
    }

    static Reply error(String message) {
        return new Reply(500, info(500, null, message).body);
    }

    /** Adds a top-level key, e.g. login's userCityCode and nickName. */
    public Reply with(String key, Object value) {
        body.put(key, value);
        return this;
    }

    int status() {
        return status;
    }

    String contentType() {
        return raw != null ? rawType : "application/json;charset=utf-8";
    }

    byte[] bytes() {
        if (raw != null) {
            return raw;
        }
        return JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return status + " " + JSON.toJSONString(body);
    }
}
