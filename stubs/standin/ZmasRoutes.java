// Stand-in for the four servers of com.brivitro ZMAS (working replacements on this loopback server
// that store what they receive and answer from it). Every answer is {success, message, result} as
// zmas.base.net.bean.Response parses it. The code reaches them through the system properties
// zmas.cat.host, zmas.log.host, zmas.feedback.host and zmas.package.host (this server's URL
// without the trailing "/").
// - analytics (cat.UpLoadManager): POST /cat/upload JSON {appKey, list} adds the records to "cat"
//   and answers true; an appKey not in "apps" is refused.
// - file log (log.Logan, log.net.LogNetHelper): POST /pull/query form appKey, userId answers false
//   while a pull of that user's logs is pending in "pulls" (the client then uploads), else true;
//   POST /upload multipart appKey, userId and the log files adds them to "logs"; POST /pull/update
//   form appKey, userId, status stores the status in "pulls".
// - feedback (feedback.net.FeedbackNetHelper): POST /feedback/upload multipart appKey and files
//   stores the files under a new name in "feedbackFiles" and answers the name; POST
//   /feedback/submit JSON {appKey, userId, deviceId, version, type, content, fileName, extra} adds
//   it to "feedbacks"; refused without type or content, or with a name this server never gave.
// - package (zpackage): POST /versions/querySubApps JSON {appKey, version, userCode, tag} answers
//   {appKey: [its sub-apps]}; POST /versions/{appKey} answers that sub-app; GET /files/... serves
//   the text in "files" (404 when absent). A sub-app's version content and ext are kept as JSON and
//   answered as JSON text; an ext.androidUrl that is a path is answered as a URL on this server.
// Data: state area "zmas" (seed/zmas.json): apps, subApps {appKey: [...]}, files {path: text}, cat,
// pulls {userId: status}, logs, feedbackFiles {name: {file: bytes}}, feedbacks.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class ZmasRoutes implements Routes {

    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("/cat/upload", this::cat);
        server.on("/pull/query", r -> known(r.param("appKey"))
                ? answer(true, !Boolean.FALSE.equals(data().getJSONObject("pulls").get(r.param("userId", ""))), null)
                : refused());
        server.on("/pull/update", r -> {
            data().getJSONObject("pulls").put(r.param("userId", ""), Boolean.parseBoolean(r.param("status")));
            return answer(true, true, null);
        });
        server.on("/upload", this::logUpload);
        server.on("/feedback/upload", this::feedbackUpload);
        server.on("/feedback/submit", this::feedbackSubmit);
        server.on("/versions/", this::subApps);
        server.on("/files/", r -> data().getJSONObject("files").containsKey(r.path) ? Reply.raw(200,
                data().getJSONObject("files").getString(r.path).getBytes(StandardCharsets.UTF_8), "application/octet-stream")
                : Reply.notFound());
    }

    private JSONObject data() {
        return server.state().area("zmas");
    }

    private boolean known(String appKey) {
        return data().getJSONArray("apps").contains(appKey);
    }

    private Reply cat(Req r) {
        JSONObject body = r.json();
        if (!known(body.getString("appKey")) || body.getJSONArray("list") == null) {
            return refused();
        }
        data().getJSONArray("cat").addAll(body.getJSONArray("list"));
        return answer(true, true, null);
    }

    private Reply logUpload(Req r) {
        JSONObject files = new JSONObject(true);
        for (Req.Upload u : r.files.values()) {
            files.put(u.filename, new String(u.data, StandardCharsets.UTF_8));
        }
        data().getJSONArray("logs").add(new JSONObject(true).fluentPut("appKey", r.param("appKey"))
                .fluentPut("userId", r.param("userId")).fluentPut("files", files));
        return answer(true, true, null);
    }

    private Reply feedbackUpload(Req r) {
        if (!known(r.param("appKey")) || r.files.isEmpty()) {
            return refused();
        }
        JSONObject files = new JSONObject(true);
        for (Req.Upload u : r.files.values()) {
            files.put(u.filename, u.data);
        }
        String name = "feedback-" + (data().getJSONObject("feedbackFiles").size() + 1);
        data().getJSONObject("feedbackFiles").put(name, files);
        return answer(true, name, null);
    }

    private Reply feedbackSubmit(Req r) {
        JSONObject f = r.json();
        String fileName = f.getString("fileName");
        if (!known(f.getString("appKey")) || f.getString("type") == null || f.getString("content") == null
                || fileName != null && !data().getJSONObject("feedbackFiles").containsKey(fileName)) {
            return answer(false, null, "提交内容不全");
        }
        data().getJSONArray("feedbacks").add(f);
        return answer(true, true, null);
    }

    private Reply subApps(Req r) {
        String appKey = r.json().getString("appKey");
        JSONObject groups = data().getJSONObject("subApps");
        if (r.path.equals("/versions/querySubApps")) {
            JSONArray list = groups.getJSONArray(appKey);
            if (list == null) {
                return refused();
            }
            JSONArray out = new JSONArray();
            for (Object app : list) {
                out.add(shown((JSONObject) app));
            }
            return answer(true, new JSONObject().fluentPut(appKey, out), null);
        }
        for (Object list : groups.values()) {
            for (Object app : (JSONArray) list) {
                if (r.path.equals("/versions/" + ((JSONObject) app).getString("appKey"))) {
                    return answer(true, shown((JSONObject) app), null);
                }
            }
        }
        return answer(false, null, "没有该应用");
    }

    /** The sub-app as the client parses it: version content and ext as JSON text. */
    private JSONObject shown(JSONObject app) {
        JSONObject copy = app.clone();
        JSONObject version = app.getJSONObject("version").clone();
        JSONObject ext = version.getJSONObject("ext");
        if (ext != null && ext.getString("androidUrl") != null && ext.getString("androidUrl").startsWith("/")) {
            ext = ext.clone();
            ext.put("androidUrl", server.url() + ext.getString("androidUrl").substring(1));
        }
        version.put("content", JSON.toJSONString(version.get("content")));
        version.put("ext", ext == null ? null : ext.toJSONString());
        copy.put("version", version);
        return copy;
    }

    private static Reply refused() {
        return answer(false, null, "未知应用");
    }

    private static Reply answer(boolean success, Object result, String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("message", message);
        o.put("result", result);
        return Reply.json(o);
    }
}
