// Stand-in for the courier/locker backend server: one area's endpoints. Each area (AccountRoutes,
// and later BoxRoutes, RecordRoutes, StationRoutes, ...) registers its paths on the server with
// server.on(ContactValues.URL_X, handler) and keeps its data in server.state().area("<area>").
package standin;

public interface Routes {
    void register(BackendServer server);
}
