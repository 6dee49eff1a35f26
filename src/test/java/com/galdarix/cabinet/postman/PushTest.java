/*
 * Runs the courier app under Robolectric against an in-process Moquette MQTT broker and the
 * `server` that AppTestCase provides, checking push registration, message delivery and vendor
 * tokens. The broker is started once per class on two free loopback ports, one for websocket and
 * one for TCP. It records every topic filter a client subscribes to, and its authenticator defers
 * to PushRoutes and the shared server state. Tests log in through the real login screen, then poll
 * with waitFor until pushReady holds. After each test the connection is closed and the recorded
 * subscriptions cleared, so the next test starts with no client.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.push.PushManager;
import com.brivitro.mqtt.push.MqttManager;
import com.galdarix.cabinet.postman.ui.LoginActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.MyCouponActivity;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.PushRoutes;

/** Push: registering from the login screen, pushes over MQTT through a real broker on loopback, vendor channels. */
public class PushTest extends AppTestCase {

    /**
     * Shared by every test in the class: startBroker creates it, stopBroker stops it, and
     * closeConnection reads its client list.
     */
    private static Server broker;
    /** Topics subscribed at the broker since the last closeConnection. */
    private static final Set<String> subscribed = ConcurrentHashMap.newKeySet();

    @BeforeClass
    public static void startBroker() throws Exception {
        int wsPort;
        int tcpPort;
        // Port 0 makes each socket take a free port; both sockets are closed by try-with-resources
        // before the broker binds the same numbers.
        try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
            wsPort = s.getLocalPort();
            tcpPort = t.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(tcpPort));
        p.setProperty("websocket_port", String.valueOf(wsPort));
        // the client asks for /mqtt?appKey=<manifest's app key>&isPush=true; Netty matches the whole URI
        p.setProperty("websocket_path", "/mqtt?appKey=YOUR_PUSH_APP_ID&isPush=true");
        // Nothing is persisted, so sessions live only in memory. Anonymous clients are refused, so
        // every connection must pass the authenticator given to startServer.
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("telemetry_enabled", "false");
        broker = new Server();
        // The single interceptor adds each subscribed topic filter to `subscribed`, which
        // pushReady checks. The authenticator lambda asks PushRoutes.canConnect with the shared
        // server state, client id, user and password.
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
                    @Override
                    public String getID() {
                        return "subscriptions";
                    }

                    @Override
                    public void onSessionLoopError(Throwable error) {
                    }

                    @Override
                    public void onSubscribe(InterceptSubscribeMessage m) {
                        subscribed.add(m.getTopicFilter());
                    }
                }), null,
                (clientId, user, password) -> PushRoutes.canConnect(server.state(), clientId, user, new String(password)), null);
        // Hands PushRoutes the broker's websocket host and port and its TCP URI; stopBroker resets
        // them to null, 0 and null.
        PushRoutes.broker("127.0.0.1", wsPort, "tcp://127.0.0.1:" + tcpPort);
    }

    @AfterClass
    public static void stopBroker() {
        broker.stopServer();
        // Resets the broker routes in PushRoutes so no address outlives the stopped broker.
        PushRoutes.broker(null, 0, null);
    }

    @Before
    public void noVendorId() {
        // Both vendor fields are static and carry over between tests, so every test starts with no
        // vendor brand or vendor register id.
        PushManager.pushBrand = PushManager.pushBrandRegisterId = null;
    }

    @After
    public void disconnect() {
        // The connection closes first; the static MiPush registering app id is then reset, so the
        // next test's check of it sees only its own app start.
        closeConnection();
        MiPushClient.registeringAppId = null;
    }

    /** Closes the app's MQTT connection and waits until the broker has seen it go. */
    static void closeConnection() {
        MqttManager.getInstance().disconnect();
        // Waits until the broker lists no connected client, so a later pushReady can only be met
        // by a new connection.
        waitFor(() -> broker.listConnectedClients().isEmpty());
        // Cleared after the wait, so a subscription made before the disconnect cannot satisfy
        // pushReady.
        subscribed.clear();
    }

    /** The app is connected and subscribed to its topic (the clientId the push server named). */
    static boolean pushReady() {
        JSONObject d = device();
        // All four must hold: a device exists, it carries a clientId, a topic equal to that
        // clientId was subscribed, and PushManager reports connected. Right after closeConnection
        // the set is empty, so this stays false until the app subscribes again.
        return d != null && d.containsKey("clientId") && subscribed.contains(d.getString("clientId")) && PushManager.getInstance().isPushConencted();
    }

    /** The app started on a Xiaomi phone. */
    public static class XiaomiPhone extends AppApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate so the app's start-up code already sees this manufacturer;
            // the vendor test then finds MiPush registration begun.
            ShadowBuild.setManufacturer("Xiaomi");
            super.onCreate();
        }
    }

    /** The app started on a Huawei phone (EMUI API level 21). */
    public static class HuaweiPhone extends AppApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("HUAWEI");
            // Besides the manufacturer, this system property is overridden before start-up, as the
            // Huawei test needs.
            ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
            super.onCreate();
        }
    }

    static JSONObject device() {
        // Reads while holding the state's monitor. Returns the device under the first key of the
        // devices object, or null when none is registered.
        synchronized (server.state()) {
            JSONObject devices = PushRoutes.devices(server.state());
            return devices.isEmpty() ? null : devices.getJSONObject(devices.keySet().iterator().next());
        }
    }

    private static int requests(String path) {
        // Counts requests received at PushRoutes.BASE plus the path; for example,
        // requests("register") counts hits on the register route.
        return server.received(PushRoutes.BASE + path).size();
    }

    /** actionType of each push broadcast the app sent to its receiver (ZPushReceiver). */
    private static List<String> delivered() {
        List<String> types = new ArrayList<>();
        // Scans every broadcast the app sent and keeps only those with the push receiver action,
        // in send order, so the list can be compared to an expected sequence.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (PushManager.RECEIVER_ACTION.equals(i.getAction())) {
                types.add(i.getStringExtra(PushManager.EXTRA_ACTION_TYPE));
            }
        }
        return types;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void logInOnScreen() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The captcha must have loaded first: the code typed below is the lastCaptchaCode the
        // server recorded when it served that image.
        waitFor(() -> ((ImageView) a.findViewById(R.id.im_code)).getDrawable() != null);
        type(a, R.id.account_editor, PHONE);
        type(a, R.id.psw_editor, PASSWORD);
        type(a, R.id.code_editor, server.state().area("account").getString("lastCaptchaCode"));
        ((CheckBox) a.findViewById(R.id.protocol_check)).setChecked(true);
        click(a, R.id.login);
    }

    @Test
    public void loginRegistersForPushAndLogoutUnregisters() {
        logInOnScreen();
        waitFor(PushTest::pushReady);
        JSONObject device = device();
        assertEquals(PHONE, device.getString("userId"));
        assertEquals(Collections.singletonList(PHONE), device.getJSONArray("tags"));
        assertEquals("mqtt", device.getString("pushBrand"));
        assertNull(MiPushClient.registeringAppId);
        // The register id the app keeps is the key under which the push server stored its device.
        assertEquals(PushRoutes.devices(server.state()).keySet().iterator().next(), PushManager.getInstance().getRegisterId());
        assertEquals(PHONE, PushManager.getInstance().getUserId());

        // the same courier again: no new registration, the kept ids reconnect
        closeConnection();
        // Empties the shadow's queue of started activities, so only those started by the second
        // login remain for next() below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        logInOnScreen();
        waitFor(PushTest::pushReady);
        // Two logins led to one register call but two getToken calls, one per login.
        assertEquals(1, requests("register"));
        assertEquals(2, requests("zpush/getToken"));

        MainActivity main = next(MainActivity.class);
        click(main, R.id.mRBMine);
        click(main, R.id.mExit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout is confirmed through the dialog; the push server then drops the device and the
        // app disconnects, leaving an empty register id.
        waitFor(() -> PushRoutes.devices(server.state()).isEmpty() && !PushManager.getInstance().isPushConencted());
        assertEquals("", PushManager.getInstance().getRegisterId());
    }

    @Test
    public void refusedRegistrationIsRetriedAMinuteLater() {
        // With no app listed, the push server refuses the first registration.
        server.state().area("push").getJSONArray("apps").clear();
        logInOnScreen();
        waitFor(() -> requests("register") == 1);
        server.state().area("push").getJSONArray("apps").add("postman");
        waitFor(() -> {
            // Each poll moves the main looper clock 61 seconds, past the one-minute delay, so a
            // retry posted there comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return pushReady();
        });
        // Exactly two registrations: the refused one and the retry after the app was allowed
        // again.
        assertEquals(2, requests("register"));
        assertEquals(PHONE, device().getString("userId"));
    }

    @Test
    public void pushReachesTheAppAndTapSendsReceipt() throws Exception {
        logInOnScreen();
        waitFor(PushTest::pushReady);
        String id = PushManager.getInstance().getRegisterId();
        // `data` is a JSON string holding contentJson, itself a JSON string with type 101, hence
        // three levels of escaping.
        String coupon = "{\"msgId\":\"m-20240001\",\"brandTraceId\":\"t1\",\"legoType\":1,\"notificationTitle\":\"优惠券\","
                + "\"notificationContent\":\"您有新的优惠券\",\"sound\":\"default\","
                + "\"data\":\"{\\\"contentJson\\\":\\\"{\\\\\\\"type\\\\\\\":\\\\\\\"101\\\\\\\"}\\\"}\"}";
        PushRoutes.publish(server.state(), id, coupon);
        // Same msgId twice: the assertions below expect one arrival, one notification and one
        // receipt for it.
        PushRoutes.publish(server.state(), id, coupon);
        // legoType 2 with no title arrives as onMessage and posts no notification, so two
        // deliveries come from three publishes.
        PushRoutes.publish(server.state(), id, "{\"msgId\":\"m-20240002\",\"legoType\":2,\"data\":\"{}\"}");
        waitFor(() -> delivered().size() == 2);
        assertEquals(Arrays.asList("onNotifyMessageArrived", "onMessage"), delivered());
        assertEquals(1, notifications().size());
        assertEquals("优惠券", shadowOf(notifications().get(0)).getContentTitle());
        // Arrival of the notification message produced receipt type 1, carrying the msgId,
        // brandTraceId and this device's register id.
        JSONObject receipt = PushRoutes.receipts(server.state()).getJSONObject(0);
        assertEquals(Arrays.asList("m-20240001", 1, "t1", id),
                Arrays.asList(receipt.get("msgId"), receipt.get("receiptType"), receipt.get("brandTraceId"), receipt.get("registrationId")));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Sending the notification's content intent acts as a tap: a second receipt of type 2
        // follows, and type 101 opens MyCouponActivity.
        notifications().get(0).contentIntent.send();
        waitFor(() -> PushRoutes.receipts(server.state()).size() == 2);
        assertEquals(2, PushRoutes.receipts(server.state()).getJSONObject(1).getIntValue("receiptType"));
        next(MyCouponActivity.class);
        // a notification without a sound shows on the default channel
        PushRoutes.publish(server.state(), id, "{\"msgId\":\"m-20240003\",\"legoType\":3,\"notificationTitle\":\"通知\",\"data\":\"{}\"}");
        waitFor(() -> notifications().size() == 2);
    }

    @Test
    @Config(application = XiaomiPhone.class)
    public void vendorChannelsHandTheirIdsAndMessagesToPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // XiaomiPhone's onCreate has already run, so the app began MiPush registration with the
        // manifest's Xiaomi app id.
        assertEquals("YOUR_XIAOMI_APP_ID", MiPushClient.registeringAppId);
        // MiPush's receiver and HMS's service, as the manifest declares them
        PushMessageReceiver mi = (PushMessageReceiver) Class.forName(app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()), 0).get(0).activityInfo.name).newInstance();
        Intent hmsEvent = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<HmsMessageService> hmsClass = (Class<HmsMessageService>) Class.forName(app.getPackageManager().resolveService(hmsEvent, 0).serviceInfo.name);
        // create() runs the service's onCreate so its callbacks can be called directly below.
        HmsMessageService hms = Robolectric.buildService(hmsClass, hmsEvent).create().get();

        MiPushCommandMessage result = new MiPushCommandMessage();
        result.setCommand("register");
        result.setCommandArguments(Collections.singletonList("mi-reg-1"));
        // A nonzero result code and an empty HMS token both leave pushBrand null; only the same
        // result with code 0 records the Xiaomi id.
        result.setResultCode(70000001);
        mi.onReceiveRegisterResult(app, result);
        hms.onNewToken("");
        assertNull(PushManager.pushBrand);
        result.setResultCode(0);
        mi.onReceiveRegisterResult(app, result);

        logInOnScreen();
        waitFor(PushTest::pushReady);
        // Registration sent the vendor id: pushRegId and brandRegId.xiaomi hold mi-reg-1, and
        // brandRegId.mqtt is empty.
        assertEquals(Arrays.asList("xiaomi", "mi-reg-1", "mi-reg-1", ""), Arrays.asList(device().getString("pushBrand"),
                device().getString("pushRegId"), device().getJSONObject("brandRegId").getString("xiaomi"), device().getJSONObject("brandRegId").getString("mqtt")));

        MiPushMessage arrived = new MiPushMessage();
        arrived.setMessageId("mi-msg-1");
        arrived.setContent("{\"legoType\":\"1\",\"contentJson\":\"{}\"}");
        mi.onNotificationMessageArrived(app, arrived);
        hms.onMessageReceived(new RemoteMessage("{\"legoType\":\"2\"}"));
        // The Xiaomi notification arrival yields onNotifyMessageArrived and a receipt with brand
        // xiaomi. The HMS data message yields onMessage, and the wait expects just one receipt in
        // all.
        waitFor(() -> delivered().size() == 2 && PushRoutes.receipts(server.state()).size() == 1);
        assertEquals(Arrays.asList("onNotifyMessageArrived", "onMessage"), delivered());
        JSONObject receipt = PushRoutes.receipts(server.state()).getJSONObject(0);
        assertEquals(Arrays.asList("mi-msg-1", 1, "xiaomi"), Arrays.asList(receipt.get("msgId"), receipt.get("receiptType"), receipt.get("brand")));

        // A token arriving after registration switches the static brand and id to huawei.
        hms.onNewToken("hw-token-1");
        assertEquals(Arrays.asList("huawei", "hw-token-1"), Arrays.asList(PushManager.pushBrand, PushManager.pushBrandRegisterId));
        // the token that came after registering is sent to the push server, and push reconnects
        subscribed.clear();
        // Subscriptions were just cleared, so this waits for the reconnect's new subscription and
        // the re-sent brand and token.
        waitFor(PushTest::pushReady);
        assertEquals(Arrays.asList("huawei", "hw-token-1"), Arrays.asList(device().getString("pushBrand"), device().getString("pushRegId")));
    }

    @Test
    @Config(application = HuaweiPhone.class)
    public void huaweiTokenIsAskedForAgainEachSecondThreeTimes() {
        // HMS issues no token here: the first ask (on the thread init starts) and three retries a second apart (on a thread of their own)
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each poll moves the clock one second, so each retry, one second apart, comes due;
            // asked reaches 1 + 3 = 4.
            return HmsInstanceId.asked == 4;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds bring no fifth ask, so the retries stop after three.
        assertEquals(4, HmsInstanceId.asked);
        assertEquals(0, HmsInstanceId.askedOnMain); // getToken blocks: never on the main thread
    }
}
