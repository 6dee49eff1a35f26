// Stand-in for the two servers of com.norlera (working replacements that store what they receive):
// - the object storage (http/AliyunPartHttp): PUT /norlera/{uid}/{fileName} stores the raw bytes
//   (200); GET of the same path serves them back (404 when absent);
// - the task server (http/TaskHttp): POST /task/submit, form taskId, addId, pid, jsonStr, stores
//   the submission and answers {"code":200,"message":"成功"}; {"code":409,...} when that pid was
//   already stored; {"code":400,...} when a field is missing or jsonStr is no JSON object.
// Data: state area "task" (seed/task.json): objects {path: {contentType, data}}, submissions
// [{taskId, addId, pid, jsonStr}]. The code reaches them through the system properties
// norlera.oss.host and norlera.task.host (this server's URL without the trailing "/").
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TaskRoutes implements Routes {

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on("/norlera/", this::object);
        server.on("/task/submit", this::submit);
    }

    private Reply object(Req req) {
        JSONObject objects = state.area("task").getJSONObject("objects");
        if ("PUT".equals(req.method)) {
            JSONObject o = new JSONObject();
            o.put("contentType", req.contentType);
            o.put("data", req.bytes);
            objects.put(req.path, o);
            return Reply.raw(200, new byte[0], "text/plain");
        }
        JSONObject o = objects.getJSONObject(req.path);
        return o == null ? Reply.notFound() : Reply.raw(200, o.getBytes("data"), o.getString("contentType"));
    }

    private Reply submit(Req req) {
        JSONObject sub = new JSONObject(true);
        for (String key : new String[]{"taskId", "addId", "pid", "jsonStr"}) {
            if (req.param(key, null) == null) {
                return answer(400, "缺少" + key);
            }
            sub.put(key, req.param(key));
        }
        try {
            JSON.parseObject(sub.getString("jsonStr"));
        } catch (RuntimeException e) {
            return answer(400, "jsonStr不是JSON");
        }
        for (Object o : state.area("task").getJSONArray("submissions")) {
            if (sub.getString("pid").equals(((JSONObject) o).getString("pid"))) {
                return answer(409, "已提交");
            }
        }
        state.area("task").getJSONArray("submissions").add(sub);
        return answer(200, "成功");
    }

    private static Reply answer(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return Reply.json(o);
    }
}
