/*
 * Base for Robolectric tests that drive the app's screens against a BackendServer on a loopback
 * port. The server starts once per test class, and its URL goes into system properties before any
 * test runs, so the app's HTTP and push clients use it. Before each test the server is reset and
 * HttpHelper's cached preferences are cleared. Tests then call logIn to seed a session, drive
 * screens with click, type and next, and block with waitFor, which pumps the main looper while
 * real socket calls complete.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galdarix.cabinet.postman.domain.DomainManager;
import com.galdarix.cabinet.postman.entity.User;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.UserUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.PushRoutes;

/** The app against the backend stand-in on loopback: the server, a login, and bounded waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The courier the tests act as: logIn asks the server to issue a token for this phone and
     * stores the phone as the user name.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "Abc13579";

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        // Port 0 lets the system pick a free port, so server.url() is the only source of the
        // address and the properties below can only be set after start.
        server = BackendServer.start(0);
        System.setProperty(BackendServer.SERVER_PROPERTY, server.url());
        // The push hosts share the server's base URL under PushRoutes.BASE, so push traffic
        // reaches the same server; "receipt" is appended to BASE with no separator added here.
        System.setProperty("zpush.host", server.url() + PushRoutes.BASE);
        System.setProperty("zpush.receipt.host", server.url() + PushRoutes.BASE + "receipt");
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the whole class; the next test class gets a new server from startServer.
        server.stop();
    }

    @Before
    public void resetServer() throws ReflectiveOperationException {
        // JUnit runs a superclass's @Before methods before a subclass's, so this reset happens
        // before any logIn a subclass does in its own @Before.
        server.reset();
        // HttpHelper keeps the preferences of the first application it met; each test has a new one.
        java.lang.reflect.Field sp = com.galdarix.cabinet.postman.engine.http.HttpHelper.class.getDeclaredField("mSpUtil");
        sp.setAccessible(true);
        // The field is static, so it is set with a null target; without clearing it a test would
        // keep the preferences of an earlier test's application.
        sp.set(null, null);
        DomainManager.toggleDomain();
        // a device has one; the push library's device id needs it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Leaves the app as LoginActivity does after a successful login of the seeded courier. */
    protected static String logIn() {
        // The token comes straight from the server's state for PHONE, so no login request is sent.
        String token = server.state().issueToken(PHONE);
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The token and user name are written to several places, the application object,
        // preferences and SPUtil, so that every store a screen might read holds the session.
        AppApplication.setToken(token);
        PreferencesUtils.putString(ctx, "preferences_token", token);
        PreferencesUtils.putString(ctx, "preferences_user_name", PHONE);
        UserUtil.setUserCityCode("370200");
        new SPUtil(ctx).save("name", PHONE);
        User user = new User();
        user.userName = PHONE;
        AppApplication.setUser(user);
        return token;
    }

    /** Runs the main looper until cond holds, for at most 30 s (the app's HTTP runs on real sockets). */
    protected static void waitFor(BooleanSupplier cond) {
        // The deadline uses the wall clock, not looper time, because responses arrive over real
        // sockets on other threads whatever the paused main looper's clock says.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // The looper is idled before the check so callbacks posted by finished requests run
            // first; a condition that already holds returns after one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop on timeout.
                fail("timed out");
            }
            try {
                // The short sleep gives background threads time to deliver results without a busy
                // spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts, so a matching toast that a later one replaced is missed; a
        // null latest toast never matches, because equals is called on text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the app started (waiting for it), built and set up as the system would. */
    protected static <T extends Activity> T next(Class<T> type) {
        // peek leaves the intent queued, so getNextStartedActivity below takes the same one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A different activity class fails the test; by then the intent has been taken off the
        // queue.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " but got " + intent);
        }
        // setup drives create, start, postCreate, resume and visible, so the activity is on screen
        // as if the system had launched it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click handler posted, so its direct UI effects show on the next
        // line; network results still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
