// Stand-in for the courier/locker backend server: its in-memory data. Each area's data is loaded
// on first use from <seed folder>/<area>.json (the folder is the system property postman.seed,
// default stubs/standin/seed, relative to the working directory) and is then changed in memory
// only. The login tokens issued are kept here for every area: phoneOf(token) tells who calls.
// The seed folder also holds the placeholder images the stand-in serves (seedFile).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public static final String SEED_PROPERTY = "postman.seed";

    private final File seedDir;
    private final Map<String, JSONObject> areas = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    public State() {
        this(new File(System.getProperty(SEED_PROPERTY, "stubs/standin/seed")));
    }

    public State(File seedDir) {
        this.seedDir = seedDir;
    }

    /** The data of one area, loaded from its seed file on first use (empty when there is none). */
    public synchronized JSONObject area(String name) {
        JSONObject data = areas.get(name);
        if (data == null) {
            File file = new File(seedDir, name + ".json");
            try {
                data = file.exists()
                        ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField)
                        : new JSONObject(true);
            } catch (IOException e) {
                throw new IllegalStateException("seed " + file, e);
            }
            areas.put(name, data);
        }
        return data;
    }

    /** A file of the seed folder, e.g. a placeholder image. */
    public byte[] seedFile(String name) {
        try {
            return Files.readAllBytes(new File(seedDir, name).toPath());
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    /** A new login token for the courier with this phone. */
    public synchronized String issueToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** The phone of the courier a token was issued to, or null for an unknown token. */
    public synchronized String phoneOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Ends the login of this token (logout, a deleted account). */
    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** Drops every change and every token; the areas reload from their seed files. */
    public synchronized void reset() {
        areas.clear();
        tokens.clear();
    }

    /** The items from offset on, at most size of them. */
    public static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, size))));
    }
}
