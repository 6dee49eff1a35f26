// Stand-in for the courier/locker backend server: one received request, as a test reads it back.
// params holds the query string, the url-encoded form and the text parts of a multipart form;
// files holds the file parts of a multipart form (a repeated name gets its number: file, file1,
// ...); json() parses a JSON body.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    /** A file part of a multipart form. */
    public static class Upload {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Upload(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    public final String contentType;
    public final String body;
    /** The body as received (e.g. a file PUT to the object storage). */
    public final byte[] bytes;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();

    Req(String method, String path, String query, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.contentType = contentType == null ? "" : contentType;
        this.body = new String(body, StandardCharsets.UTF_8);
        this.bytes = body;
        parseForm(query);
        if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(this.body);
        } else if (this.contentType.startsWith("multipart/form-data")) {
            parseMultipart(body);
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The body as a JSON object (empty when the body is empty). */
    public JSONObject json() {
        JSONObject o = body.trim().isEmpty() ? null : JSON.parseObject(body);
        return o == null ? new JSONObject() : o;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // Works on the body read as ISO-8859-1, which keeps every byte as one char.
    private void parseMultipart(byte[] raw) {
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = header(head, "name");
            String filename = header(head, "filename");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename == null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                String type = head.replaceFirst("(?is).*content-type:\\s*([^\r\n]+).*", "$1");
                files.put(files.containsKey(name) ? name + files.size() : name, new Upload(name, filename, type.equals(head) ? null : type, data));
            }
        }
    }

    private static String header(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet())
                + (contentType.startsWith("application/json") ? " " + body : "");
    }
}
