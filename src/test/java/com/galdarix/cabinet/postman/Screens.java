/*
 * Helpers that let Robolectric tests drive the app's screens: running the main looper, reading the
 * activities the application was asked to start, building MainActivity, finding a shown text view
 * by its text and clicking its nearest clickable ancestor, reading a WebView's last loaded URL,
 * and picking out a showing dialog. Every click helper idles the main looper afterwards, so work
 * the app posts has run before the caller asserts. The wait helpers poll through
 * AppTestCase.waitFor until the activity or dialog they look for exists, then read it again.
 */
package com.galdarix.cabinet.postman;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.cabinet.postman.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

/** Finding and clicking what a screen shows. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task already due on the main looper. Without it, work the app posts from a click
     * or from onCreate would not have run when the test checks the screen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the Intent from Robolectric's queue, so each call returns the
     * following started activity, or null once the queue is empty.
     */
    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent waitStarted() {
        // Polls with peek, which leaves the Intent queued, so started() can then take that same
        // Intent.
        AppTestCase.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return started();
    }

    static MainActivity home() {
        // setup() takes the activity through create, start and resume; idle then runs what those
        // callbacks posted.
        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Clicks the shown text's nearest clickable view (a grid cell, a row). */
    static void clickText(Activity a, String text) {
        var v = find(a, text);
        // Climbs from the matched label to the first ancestor with a click listener, because a
        // cell or row usually holds the listener rather than its text.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        // contentEquals compares plain and styled text alike; isShown excludes a view that is
        // hidden itself or sits under a hidden parent.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        // Depth-first in child order, so the first shown match in layout order wins; null when
        // nothing matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            var hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    static String textOf(Activity a, int id) {
        return AppTestCase.text(a.getWindow().getDecorView(), id);
    }

    /** The address the screen's WebView was handed (Robolectric's WebView fetches nothing). */
    static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The last shown dialog of this kind still showing (loading dialogs come and go meanwhile). */
    static <T extends Dialog> T dialog(Class<T> type, Predicate<T> which) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, so the most recent match wins.
        // ProgressDialogs are skipped, as are dialogs already dismissed, and `which` narrows the
        // choice further.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing() && which.test(type.cast(shown.get(i)))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    static <T extends Dialog> T waitDialog(Class<T> type, Predicate<T> which) {
        AppTestCase.waitFor(() -> dialog(type, which) != null);
        // Looked up once more after the wait, because the lambda's result is only a yes or no.
        return dialog(type, which);
    }

    static void clickDialog(int button) {
        // Takes any showing AlertDialog; `button` is a DialogInterface.BUTTON_* constant for
        // getButton.
        waitDialog(AlertDialog.class, d -> true).getButton(button).performClick();
        idle();
    }
}
