package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galdarix.cabinet.postman.ui.BookingPostActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.ScanExpressNoActivity;
import com.galdarix.cabinet.postman.ui.SubscribePostActivity;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: appointment deliveries, delivery records and record search. */
public class DeliveryRecordsTest extends AppTestCase {

    /** The next started screen, as a controller (to resume it later). */
    private static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The first view under root showing exactly this text, or null. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static void clickText(Activity a, String text) {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Logs in, opens MainActivity and taps the Home grid item with this title. */
    private static void homeItem(String title) {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        clickText(main, title);
    }

    private static JSONArray appointments() {
        return server.state().area("appointments").getJSONArray("appointments");
    }

    @Test
    public void appointmentIsAddedEditedAndDeleted() {
        homeItem("预先投递");
        ActivityController<BookingPostActivity> list = nextController(BookingPostActivity.class);
        waitFor(() -> find(list.get().getWindow().getDecorView(), "13911110001") != null);

        click(list.get(), R.id.iv_post);
        ScanExpressNoActivity scan = next(ScanExpressNoActivity.class);
        scan.handleDecode(new Result("9876543210", null, null, BarcodeFormat.CODE_128), null, 1f);
        SubscribePostActivity add = next(SubscribePostActivity.class);
        assertEquals("9876543210", text(add, R.id.mExpressNo));
        type(add, R.id.mGetterNo, "13912345678");
        type(add, R.id.mGetterNoAgain, "13912345678");
        click(add, R.id.mBoxTypeL);
        click(add, R.id.post);
        waitFor(add::isFinishing);
        list.pause().resume();
        waitFor(() -> find(list.get().getWindow().getDecorView(), "13912345678") != null);

        // Edit: the row opens the appointment, a new phone is saved.
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        View row = find(rows, "9876543210");
        ((View) row.getParent()).findViewById(R.id.mModify).performClick();
        SubscribePostActivity edit = next(SubscribePostActivity.class);
        type(edit, R.id.mGetterNo, "13700001111");
        type(edit, R.id.mGetterNoAgain, "13700001111");
        click(edit, R.id.post);
        waitFor(edit::isFinishing);
        assertEquals("13700001111", appointments().getJSONObject(2).getString("customerPhone"));

        // Delete through the title bar's right button and its dialog.
        list.pause().resume();
        waitFor(() -> find(list.get().getWindow().getDecorView(), "13700001111") != null);
        ((View) find(rows, "9876543210").getParent()).findViewById(R.id.mModify).performClick();
        SubscribePostActivity del = next(SubscribePostActivity.class);
        ((TitleBar) del.findViewById(R.id.title_bar)).getRightButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(del::isFinishing);
        list.pause().resume();
        waitFor(() -> find(list.get().getWindow().getDecorView(), "9876543210") == null);
        assertEquals(2, appointments().size());
    }
}
