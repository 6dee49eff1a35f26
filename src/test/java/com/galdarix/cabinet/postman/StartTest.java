/*
 * Runs the app's launch path under Robolectric and checks where it leads. launch builds the
 * launcher activity from the package's own launch Intent, accepts the protocol dialog, grants any
 * requested permissions and advances the clock past the splash delay. It then builds whichever
 * activity the splash started and prints each visible view that has an app id. Once per class,
 * push is pointed at the test server and an MQTT broker is started; the broker is stopped after
 * all tests. One test covers a first run (refusal, guide, login); the other covers a saved login
 * whose token the server accepts once and later no longer knows.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.SPUtils;
import com.brivitro.framework.push.PushManager;
import com.galdarix.cabinet.postman.ui.GuideActivity;
import com.galdarix.cabinet.postman.ui.LoginActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.SplashActivity;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.view.ProtocolDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (README): starts the app from its launcher, SplashActivity, with the manifest's
 * AppApplication against the backend stand-in and the MQTT broker, and prints the screen it reaches
 * and what it shows.
 */
public class StartTest extends AppTestCase {

    /** Launches the app as the home screen does: agrees to the protocol, grants the permissions, waits out the delay. */
    static Activity launch(String situation) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class must be the one running, since the launch depends on
        // its startup work.
        assertTrue(app instanceof AppApplication);
        // Gives LocationClient a fixed device fix before the splash starts, so the location the
        // app later uploads is known.
        LocationClient.setDeviceLocation(new BDLocation(36.0671, 120.3826, "青岛市", 20f, 61));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch Intent must name SplashActivity; the same Intent, extras included, then
        // builds it.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The protocol dialog only shows until it has been agreed to. On later launches the latest
        // dialog is not a showing ProtocolDialog, and this step is skipped.
        if (dialog instanceof ProtocolDialog && dialog.isShowing()) {
            dialog.findViewById(R.id.positive_btn).performClick();
        }
        // Robolectric records permission requests instead of showing the system screen; null when
        // the splash asked for none.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            // Drops the Intent for the system's permission screen, so the next started activity
            // read below is the app's own screen.
            shadowOf(app).getNextStartedActivity(); // the system's permission screen
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED, so
            // the callback reports every requested permission as granted, matching the grant
            // above.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        // idleFor moves the main looper's clock two seconds ahead and runs what falls due,
        // including the splash's delayed navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Resolves the started class by name and builds it with the exact Intent the splash sent,
        // so its extras reach it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A screen that loads data behind a dialog counts as loaded once the latest dialog is gone
        // or hidden; null means none was ever shown.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // loaded
        StringBuilder shown = new StringBuilder("\n== start (" + situation + "): SplashActivity -> " + screen.getClass().getSimpleName());
        describe(screen.getWindow().getDecorView(), shown);
        System.out.println(shown);
        return screen;
    }

    /** Each shown text view with an id: "id: text" (or its hint, or [checked]); each image view: "id: (image)". */
    private static void describe(View v, StringBuilder out) {
        // An invisible or gone view is left out together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource ids whose top byte is 0x7f belong to the app's own package. This keeps
        // framework ids and View.NO_ID (-1) out. Image views are listed only when they hold a
        // drawable.
        if (v.getId() > 0 && v.getId() >>> 24 == 0x7f && (v instanceof TextView || v instanceof ImageView && ((ImageView) v).getDrawable() != null)) {
            // A text view prints its text, or its hint when the text is empty. A null hint prints
            // as an empty string, and a checked CompoundButton gets " [checked]" appended.
            CharSequence s = !(v instanceof TextView) ? "(image)" : ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
            out.append("\n   ").append(v.getResources().getResourceEntryName(v.getId())).append(": ").append(s == null ? "" : s)
                    .append(v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [checked]" : "");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            describe(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Runs once for the whole class, so every launch in both tests finds push and the broker
     * ready.
     */
    @BeforeClass
    public static void pushHosts() throws Exception {
        AccountTest.pushAtStandIn();
        PushTest.startBroker(); // the MQTT broker, on a free loopback port that the push stand-in hands out
    }

    @AfterClass
    public static void stopBroker() {
        PushTest.stopBroker();
    }

    @Test
    public void firstRunShowsGuideThenLogin() throws Exception {
        SPUtils.getInstance().clear(); // a new install (the app's SPUtils instance outlives a test)
        // A launch that refuses the protocol dialog: the splash finishes. Because the refusal
        // leaves it unagreed, the first-run launch below still meets the dialog and accepts it.
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        assertTrue(refused.isFinishing());

        Activity guide = launch("first run");
        assertTrue(guide instanceof GuideActivity);
        // Leaving the guide opens the login screen. That ends the first run, so the next launch
        // goes straight to login.
        click(guide, R.id.btn_ok);
        next(LoginActivity.class);
        // the first run is over: no guide, no saved login
        assertTrue(launch("no saved login") instanceof LoginActivity);
    }

    @Test
    public void savedLoginVerifiesTokenElseLogin() throws Exception {
        logIn();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Stores the password encrypted with DigestUtils and clears the first-run flag, so the
        // splash takes the saved-login path.
        PreferencesUtils.putString(ctx, "preferences_user_pwd", DigestUtils.encrypt(PASSWORD));
        PreferencesUtils.putBoolean(ctx, "preferences_isfirst_run", false);
        AppApplication.setToken(""); // a new process: what the app keeps is in its preferences
        // Also clears the city code kept in AppApplication, so the launch cannot reuse a value
        // left over from logIn.
        AppApplication.setUserCityCode(null);
        Activity main = launch("saved login");
        assertTrue(main instanceof MainActivity);
        // Exactly one token-verification request reached the server during this launch.
        assertEquals(1, server.received(ContactValues.URL_VERIFY_TOKEN).size());
        waitFor(() -> server.received("/location/submit").size() == 1); // the location's upload
        assertEquals("首页", text(main.getWindow().getDecorView(), R.id.box_by_appointment));
        // The app registers for push and connects to the broker.
        waitFor(PushTest::pushReady);
        System.out.println("== push: registered as " + PushManager.getInstance().getRegisterId() + " (tag " + PHONE
                + "), connected to the MQTT broker as " + PushTest.device().getString("clientId"));
        // Closes the MQTT connection the first launch opened before the server is reset for the
        // second launch.
        PushTest.closeConnection();

        server.reset(); // the server no longer knows the token
        // With the token unknown, verification fails and the splash sends the user to login.
        assertTrue(launch("refused token") instanceof LoginActivity);
    }
}
