// Stand-in for the push server (plain stand-in: the REST API the push library calls through
// push/base/service/PushService, and its receipt host). It registers devices, hands out MQTT tokens
// naming the broker on this machine, records receipts, and publishes a push to a registered
// device's topic (its MQTT clientId) when asked (publish). The broker is a real one that the test
// starts; broker(...) says where it listens, canConnect(...) is the broker's login check.
// Settings: zpush.host = <server url>zpush/, zpush.receipt.host = <server url>zpush/receipt.
// Replies: {success, message, result} (HttpResult); getToken: {ip, port, clientId, userId, token}.
// Data: state area "push" (seed/push.json): apps [the app names set up on this server], devices
// {registrationId: register body + clientId, token}, receipts [receipt bodies].
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushRoutes implements Routes {

    public static final String BASE = "zpush/";
    /** This server's own MQTT login, for publishing. */
    private static final String SERVER_ID = "zpush-server";
    private static final String SERVER_TOKEN = UUID.randomUUID().toString();

    private static String brokerIp;
    private static int brokerWsPort;
    private static String brokerTcpUri;

    private State state;

    /** Where the broker listens: its WebSocket host and port (named in tokens) and its TCP URI. */
    public static void broker(String ip, int wsPort, String tcpUri) {
        brokerIp = ip;
        brokerWsPort = wsPort;
        brokerTcpUri = tcpUri;
    }

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(BASE + "register", this::registerDevice);
        server.on(BASE + "unregister", r -> result(devices(state).remove(r.json().getString("registrationId")) != null, null));
        server.on(BASE + "zpush/getToken", this::token);
        server.on(BASE + "receipt", r -> {
            receipts(state).add(r.json());
            return result(true, null);
        });
    }

    public static JSONObject devices(State state) {
        return state.area("push").getJSONObject("devices");
    }

    public static JSONArray receipts(State state) {
        return state.area("push").getJSONArray("receipts");
    }

    private static Reply result(boolean success, Object result) {
        return Reply.json(new JSONObject(true).fluentPut("success", success)
                .fluentPut("message", success ? "成功" : "失败").fluentPut("result", result));
    }

    // For a known app, one registration id per device: registering again updates it (user, tags,
    // vendor channel).
    private Reply registerDevice(Req r) {
        JSONObject body = r.json();
        String deviceId = body.getString("deviceId");
        if (deviceId == null || deviceId.isEmpty() || !state.area("push").getJSONArray("apps").contains(body.getString("appName"))) {
            return result(false, null);
        }
        String id = "R" + UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        devices(state).put(id, body);
        return result(true, id);
    }

    // A new token per call for a registered device and its user; anything else is refused.
    private Reply token(Req r) {
        JSONObject body = r.json();
        JSONObject device = devices(state).getJSONObject(body.getString("registrationId"));
        if (device == null || !device.getString("userId").equals(body.getString("userId")) || brokerIp == null) {
            return Reply.error("unknown device or no broker");
        }
        device.put("clientId", "mqtt-" + body.getString("registrationId"));
        device.put("token", UUID.randomUUID().toString());
        return Reply.json(new JSONObject(true).fluentPut("ip", brokerIp).fluentPut("port", brokerWsPort)
                .fluentPut("clientId", device.get("clientId")).fluentPut("userId", device.get("userId"))
                .fluentPut("token", device.get("token")));
    }

    /** The broker's login check: a device with its last token, or this server. */
    public static boolean canConnect(State state, String clientId, String user, String password) {
        synchronized (state) {
            if (SERVER_ID.equals(clientId)) {
                return SERVER_TOKEN.equals(password);
            }
            for (Object o : devices(state).values()) {
                JSONObject d = (JSONObject) o;
                if (clientId.equals(d.getString("clientId")) && password.equals(d.getString("token"))
                        && user != null && user.equals(d.getString("userId"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Publishes a push (the message JSON) to the registered device's topic, QoS 1. */
    public static void publish(State state, String registrationId, String message) throws MqttException {
        String topic;
        synchronized (state) {
            topic = devices(state).getJSONObject(registrationId).getString("clientId");
        }
        MqttClient client = new MqttClient(brokerTcpUri, SERVER_ID, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(SERVER_ID);
        options.setPassword(SERVER_TOKEN.toCharArray());
        client.connect(options);
        client.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }
}
