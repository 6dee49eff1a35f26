/*
 * Robolectric tests drive the network, cache and router libraries through their public calls. The
 * network tests run against an HTTP server on loopback that echoes each request back as JSON. The
 * server starts once for the class. The hits counter lets a test prove how many requests really
 * arrived, and url() hands every request its own path so one test's cached answers cannot answer
 * another. Callbacks only collect what arrives. waitFor keeps idling the paused main looper, where
 * the library delivers answers, until a condition holds or ten seconds pass.
 */
package com.brivitro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.builder.HttpRequestBuilder;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.callback.DownLoadCallBack;
import com.brivitro.framework.network.request.CacheType;
import com.brivitro.framework.zmas.feedback.FeedBackActivity;
import com.brivitro.framework.zmas.feedback.FeedBackManager;
import com.brivitro.router.RouterActivityCallBack;
import com.brivitro.router.RouterCallback;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;

/** ZNet, ZCache and ZRouter through their public calls, against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LibsTest {
    static HttpServer server;
    static String base;
    /**
     * Counts every request the server handles, HEAD and /missing included.
     */
    static final AtomicInteger hits = new AtomicInteger();
    /**
     * Suffix for url(); static and never reset, so paths stay distinct across all tests in the
     * class.
     */
    static int n;

    /** Answers {method, query, header x, body} as JSON; /missing is 404; /file is 10 000 bytes. */
    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            String path = ex.getRequestURI().getPath();
            // The 10 000 zero bytes are sent only for /file paths; every other path replaces them
            // with the echo JSON.
            byte[] out = new byte[10_000];
            if (!path.startsWith("/file")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> echo = new HashMap<>();
                echo.put("method", ex.getRequestMethod());
                // With no query string or no X-K header these values are null, and the matching
                // Echo field then stays null.
                echo.put("query", ex.getRequestURI().getQuery());
                echo.put("x", ex.getRequestHeaders().getFirst("X-K"));
                echo.put("body", body);
                out = new com.google.gson.Gson().toJson(echo).getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer no body follows, as HEAD needs; /missing still
            // returns its echo body, but with status 404.
            ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, "HEAD".equals(ex.getRequestMethod()) ? -1 : out.length);
            // Closing the response stream ends the exchange, so it is closed for HEAD too, even
            // though nothing is written.
            try (OutputStream os = ex.getResponseBody()) { if (!"HEAD".equals(ex.getRequestMethod())) os.write(out); }
        });
        server.start();
        // Built from the port actually bound, since port 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() { server.stop(0); }

    /**
     * Field names match the echo map's keys, so Gson fills them from the server's JSON.
     */
    public static class Echo { String method, query, x, body; }

    /**
     * Keeps errors and answers in one list in arrival order, so a test can check both the count
     * and the kind of what came back.
     */
    static class Got<T> extends Callback<T> {
        final List<Object> answers = new ArrayList<>();
        public void onError(Exception e) { answers.add(e); }
        public void onResponse(T r) { answers.add(r); }
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each round checks the condition, fails once the deadline is past, runs the callbacks
        // queued on the main looper, then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10_000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Post-increment: the first call gives base + "/r0", the next "/r1".
     */
    static String url() { return base + "/r" + (n++); }

    static Echo send(HttpRequestBuilder<?> b) throws Exception {
        // The empty braces make an anonymous subclass, which records Echo as the type argument of
        // its generic superclass, where reflection can read it.
        Got<Echo> cb = new Got<Echo>() {};
        b.url(url()).addHeader("X-K", "v").execute(cb);
        waitFor(() -> !cb.answers.isEmpty());
        // If an error arrived instead of an answer, this cast throws and the test fails there.
        return (Echo) cb.answers.get(0);
    }

    static String mb(Echo e) { return e.method + " " + e.body; }

    @Test
    public void requestsReachServerAndAnswerParsed() throws Exception {
        // For GET the params go into the query string, so the server sees a=1 as the query and v
        // as header X-K.
        Echo get = send(ZNet.get().addParams("a", 1));
        assertEquals("GET a=1 v", get.method + " " + get.query + " " + get.x);
        // For POST the same params arrive form-encoded in the body, giving "POST a=1".
        assertEquals("POST a=1", mb(send(ZNet.post().addParams("a", 1))));
        assertEquals("POST {\"k\":2}", mb(send(ZNet.postString().content("{\"k\":2}").mediaType(MediaType.parse("application/json")))));
        assertEquals("PUT a=1", mb(send(ZNet.put().addParams("a", 1))));
        // DELETE sends an empty body, so the joined text ends in a space.
        assertEquals("DELETE ", mb(send(ZNet.delete())));
        assertEquals("PATCH text", mb(send(ZNet.patch().requestBody("text"))));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        java.nio.file.Files.write(f.toPath(), "file-content".getBytes());
        Echo up = send(ZNet.upLoad().addFile("file", "up.txt", f).addParams("a", 1));
        // The multipart body must hold both the file's text and a part named a.
        assertTrue(up.body, up.method.equals("POST") && up.body.contains("file-content") && up.body.contains("name=\"a\""));
        Got<String> head = new Got<String>() {};
        ZNet.head().url(url()).execute(head);
        waitFor(() -> !head.answers.isEmpty());
        // The server sends no body for HEAD, so the String answer is empty.
        assertEquals("", head.answers.get(0));
        // merge: every builder's answer reaches the one callback
        Got<Echo> merged = new Got<Echo>() {};
        ZNet.merge(ZNet.get().url(url()), ZNet.delete().url(url())).execute(merged);
        // Waits for two answers, one from each merged builder, on the same callback.
        waitFor(() -> merged.answers.size() == 2);
    }

    @Test
    public void singleRequestsMergeCacheAnswersAndErrorsReachOnError() throws Exception {
        String u = url();
        Got<Echo> a = new Got<Echo>() {}, b = new Got<Echo>() {}, c = new Got<Echo>() {};
        int before = hits.get();
        ZNet.get().url(u).isSingle(true).cache(CacheType.DATA).execute(a);
        ZNet.get().url(u).isSingle(true).cache(CacheType.DATA).execute(b);
        waitFor(() -> a.answers.size() == 1 && b.answers.size() == 1);
        ZNet.get().url(u).cache(CacheType.DATA).execute(c);
        waitFor(() -> c.answers.size() == 1);
        // The third, non-single request is answered from the DATA cache with the very object the
        // first request delivered.
        assertSame(a.answers.get(0), c.answers.get(0));
        assertEquals(1, hits.get() - before);

        Got<Echo> missing = new Got<Echo>() {}, bad = new Got<Echo>() {}, canceled = new Got<Echo>() {};
        Got<Integer> unparsable = new Got<Integer>() {};
        // The four failures: a 404, JSON that cannot become an Integer, a refused connection on
        // port 1, and a request canceled by its tag right after it starts.
        ZNet.get().url(base + "/missing").execute(missing);
        ZNet.get().url(url()).execute(unparsable);
        ZNet.get().url("http://127.0.0.1:1/").execute(bad);
        ZNet.get().url(url()).tag("t").execute(canceled);
        ZNet.getInstance().cancelTag("t");
        // Only the total is awaited, because the order in which the four fail is not fixed.
        waitFor(() -> missing.answers.size() + unparsable.answers.size() + bad.answers.size() + canceled.answers.size() == 4);
        assertTrue(canceled.answers.get(0) instanceof java.io.IOException);
        assertTrue(unparsable.answers.get(0) instanceof com.google.gson.JsonSyntaxException);
        // The exact message produced for a non-2xx status, spelling included.
        assertEquals("request failed , reponse's code is : 404", ((Exception) missing.answers.get(0)).getMessage());
        assertTrue(bad.answers.get(0) instanceof java.io.IOException);
    }

    /**
     * Here the second single request starts only after the first has answered, and it gets the
     * cached object rather than a new one.
     */
    @Test
    public void cachedAnswerReachesALaterSingleRequest() throws Exception {
        String u = url();
        Got<Echo> a = new Got<Echo>() {}, b = new Got<Echo>() {};
        ZNet.get().url(u).isSingle(true).cache(CacheType.DATA).execute(a);
        waitFor(() -> a.answers.size() == 1);
        ZNet.get().url(u).isSingle(true).cache(CacheType.DATA).execute(b);
        waitFor(() -> b.answers.size() == 1);
        assertSame(a.answers.get(0), b.answers.get(0));
    }

    @Test
    public void downloadWritesFileWithProgress() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        List<Float> progress = new ArrayList<>();
        File[] done = new File[1];
        ZNet.downLoad().url(base + "/file").execute(new DownLoadCallBack(dir.getPath(), "f.bin") {
            // The total matches the 10 000-byte length the server announces for /file.
            public void onProgress(float p, long total) { assertEquals(10_000, total); progress.add(p); }
            public void onError(Exception e) { fail(e.toString()); }
            public void onResponse(File file) { done[0] = file; }
        });
        waitFor(() -> done[0] != null);
        // Runs any progress callbacks still queued on the main looper when onResponse was seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(dir, "f.bin"), done[0]);
        assertEquals(10_000, done[0].length());
        assertTrue(progress.size() > 1);
        // There is more than one progress step and the last is exactly 1.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void cacheKeepsEachKindForItsLifetimeWithinItsLimits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZCache.init(app);
        ZCache.putString("s", "text");
        ZCache.putInt("i", 7, 1);
        ZCache.putLong("l", 8L);
        ZCache.putBoolean("b", true);
        ZCache.putByteArray("bytes", new byte[]{1, 2});
        ZCache.putSerializable("list", new ArrayList<>(Arrays.asList("x", "y")));
        ZCache.putJsonObject("o", new JSONObject().put("k", 1));
        ZCache.putJsonArray("arr", new org.json.JSONArray().put(3));
        assertEquals("text", ZCache.getString("s"));
        assertEquals(7, ZCache.getInt("i"));
        assertEquals(8L, ZCache.getLong("l"));
        assertTrue(ZCache.getBoolean("b"));
        assertArrayEquals(new byte[]{1, 2}, ZCache.getByteArray("bytes"));
        assertEquals(Arrays.asList("x", "y"), ZCache.getSerializable("list"));
        assertEquals(1, ZCache.getJsonObject("o").getInt("k"));
        assertEquals(3, ZCache.getJsonArray("arr").getInt(0));
        // "s" holds a String, so asking for an int under it returns the given default, 5.
        assertEquals(5, ZCache.getInt("s", 5)); // another kind under the key gives the default
        Thread.sleep(1100);
        assertFalse(ZCache.isExist("i"));
        assertEquals(-1, ZCache.getInt("i", -1));
        ZCache.remove("s");
        assertFalse(ZCache.isExist("s"));
        // o and arr are the most recently used entries when the next init runs.
        assertTrue(ZCache.isExist("o") && ZCache.isExist("arr"));
        // a new init reads the files back; over the count limit the least recently used go first
        ZCache.init(app.getCacheDir().getPath(), "ZCache", ZCache.MAX_SIZE, 2);
        // With a count limit of 2, the least recently used entries, l among them, are dropped when
        // the files are read back; o and arr, used last, stay.
        assertFalse(ZCache.isExist("l"));
        assertEquals(1, ZCache.getJsonObject("o").getInt("k"));
        assertEquals(3, ZCache.getJsonArray("arr").getInt(0));
        ZCache.clear();
        assertFalse(ZCache.isExist("o"));
        ZCache.init(app, 100, ZCache.MAX_COUNT); // over the size limit nothing stays
        ZCache.putByteArray("big", new byte[200]);
        assertFalse(ZCache.isExist("big"));
    }

    public static class Opener extends Activity {
        Object got;
        /**
         * The router finds this method by its annotation and the name "done" and calls it with the
         * page's answer.
         */
        @RouterActivityCallBack
        public void done(String s) { got = s; }
    }

    @Test
    public void routerOpensHandlersAndPagesByUrl() {
        Application app = RuntimeEnvironment.getApplication();
        ZRouter.init(app);
        List<String> log = new ArrayList<>();
        RouterCallback cb = new RouterCallback() {
            public boolean beforeOpen(String p) { return p.contains("cancel"); }
            public void notFound(String p) { log.add("notFound " + p); }
            public void afterOpen(String p) { log.add("after " + p); }
        };
        // A route with no handler calls notFound and gives false.
        assertFalse(ZRouter.open("https://www.zto.zmas/none", cb));
        assertFalse(ZRouter.open("https://www.zto.zmas/feedback?cancel", cb));
        // the feedback handler opens the feedback screen from the current activity
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        FeedBackManager.getInstance().setCurrentActivity(current);
        assertTrue(ZRouter.open("https://www.zto.zmas/feedback", cb));
        assertEquals(FeedBackActivity.class.getName(), shadowOf(current).getNextStartedActivity().getComponent().getClassName());
        // Only the unknown route and the completed feedback open are logged, in that order.
        assertEquals(Arrays.asList("notFound https://www.zto.zmas/none", "after https://www.zto.zmas/feedback"), log);
        // a page route: opened with its query as extras, then it calls back its opener
        ZRouterManager.getInstance().injectActivity("app://host/page", Activity.class);
        assertTrue(ZRouter.isExist("app://host/page"));
        Opener opener = Robolectric.buildActivity(Opener.class).setup().get();
        assertTrue(ZRouter.open("app://host/page?id=5", "done"));
        // The page is started through the application, so its intent is read from the
        // application's shadow.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("5", i.getStringExtra("id"));
        assertArrayEquals(new String[]{"done"}, i.getStringArrayExtra(ZRouter.ROUTER_CALL_BACK_METHODS_KEY));
        // Building the page from the captured intent lets it read the callback method names;
        // callBack then delivers "ok" to Opener.done.
        Robolectric.buildActivity(Activity.class, i).setup();
        assertTrue(ZRouter.callBack("done", "ok"));
        assertEquals("ok", opener.got);
    }
}
