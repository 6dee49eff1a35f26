// Stand-in for the courier/locker backend server (plain stand-in: the real server commands lockers
// and is not rebuilt). A small HTTP server on loopback (JDK com.sun.net.httpserver) that answers
// each endpoint the app calls, in the shape its caller parses, from an in-memory State seeded from
// stubs/standin/seed/<area>.json. Each area registers its paths in its own Routes class (see AREAS).
//
// From a test:
//   BackendServer server = BackendServer.start(0);                  // ephemeral port
//   System.setProperty("postman.server", server.url());             // before the app's onCreate
//   ... server.state().area("account"), server.received(ContactValues.URL_LOGIN) ...
//   server.stop();
// Alone: java standin.BackendServer [port]   (prints its URL)
package standin;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.domain.DomainManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** The system property that points the app at this server (a base URL ending in "/"). */
    public static final String SERVER_PROPERTY = "postman.server";

    /** One Routes class per area; a new area adds its line here. */
    static Routes[] areas() {
        return new Routes[]{
                new AccountRoutes(),
                new StationRoutes(),
                new TaskRoutes(),
                new PostSendRoutes(),
                new ZmasRoutes(),
                new AppointmentRoutes(),
                new RecordRoutes(),
                new RechargeRoutes(),
                new NoticeRoutes(),
                new FaultRoutes(),
                new SettingsRoutes(),
                new BillRoutes(),
                new CouponRoutes(),
                new BookedRoutes(),
                new AfterSaleRoutes(),
                new CabinetRoutes(),
                new OrderRoutes(),
                new PushRoutes(),
        };
    }

    /** Answers one request. */
    public interface Handler {
        Reply handle(Req req);
    }

    private final HttpServer server;
    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Req> requests = new ArrayList<>();

    private BackendServer(int port, State state) throws IOException {
        this.state = state;
        // The paths are those ContactValues.initURL() builds; they exist only after toggleDomain.
        if (ContactValues.URL_LOGIN == null) {
            DomainManager.toggleDomain();
        }
        for (Routes area : areas()) {
            area.register(this);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    /** Starts on the given port (0: any free port), seeded from the default seed folder. */
    public static BackendServer start(int port) throws IOException {
        return start(port, new State());
    }

    public static BackendServer start(int port, State state) throws IOException {
        BackendServer s = new BackendServer(port, state);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL, e.g. http://127.0.0.1:40123/ (the value for SERVER_PROPERTY). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public State state() {
        return state;
    }

    /**
     * Registers a handler for the path of a URL (a ContactValues.URL_* value) or a plain path; a
     * path ending in "/" also takes every path under it that has no route of its own.
     */
    public void on(String urlOrPath, Handler handler) {
        routes.put(path(urlOrPath), handler);
    }

    /** Every request received so far, oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received for the path of a URL (a ContactValues.URL_* value) or a plain path. */
    public List<Req> received(String urlOrPath) {
        String p = path(urlOrPath);
        List<Req> list = new ArrayList<>();
        for (Req r : requests()) {
            if (r.path.equals(p)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Forgets the received requests and reloads the state from the seed files. */
    public void reset() {
        synchronized (requests) {
            requests.clear();
        }
        state.reset();
    }

    /** "http://host:port/courier/login?token=" -> "/courier/login"; a plain path is kept. */
    static String path(String urlOrPath) {
        String p = urlOrPath.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        return p.startsWith("/") ? p : "/" + p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            InputStream in = exchange.getRequestBody();
            byte[] body = in.readAllBytes();
            Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
            synchronized (requests) {
                requests.add(req);
            }
            Handler handler = routes.get(req.path);
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (handler == null && e.getKey().endsWith("/") && req.path.startsWith(e.getKey())) {
                    handler = e.getValue();
                }
            }
            if (handler == null) {
                System.err.println("standin: no route for " + req.method + " " + req.path);
                reply = Reply.notFound();
            } else {
                synchronized (state) {
                    reply = handler.handle(req);
                    // Like the real server, every answer to a ZTO courier says so (JsonHandler
                    // resets AppApplication.isZto on each answer without the key).
                    JSONObject caller = AccountRoutes.courier(state, state.phoneOf(req.param("token")));
                    if (caller != null && caller.getBooleanValue("isZto")) {
                        reply.with("isZto", true);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(e.toString());
        }
        byte[] bytes = reply.bytes();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("standin backend at " + s.url());
    }
}
