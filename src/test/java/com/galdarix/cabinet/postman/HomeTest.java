/*
 * Checks MainActivity's Home tab against the server's seeded data: the post counter, the banner
 * pager, the bell and the six-item grid. Each tap is checked through the application's queue of
 * started intents, which started() reads and empties one at a time. layOut gives views a fixed
 * size so that RecyclerView and ViewPager create their children without a real window.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.galdarix.cabinet.postman.ui.BookingPostActivity;
import com.galdarix.cabinet.postman.ui.HWebActivity;
import com.galdarix.cabinet.postman.ui.InformDBActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.NearEmptyBoxActivity;
import com.galdarix.cabinet.postman.ui.NearbyAllBoxActivity;
import com.galdarix.cabinet.postman.ui.RechargeActivity;
import com.galdarix.cabinet.postman.ui.RecordSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Home tab of MainActivity. */
public class HomeTest extends AppTestCase {

    private static Intent started() {
        // Returns null once the queue is empty, and each call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeTab() {
        logIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.box_by_appointment)).isChecked());
        // The post counter shows, digit by digit, the courier's delivery records as the records
        // tab lists them: 14 parcels in cabinets, 7 at stations (5 seeded records, the 2 parcels of
        // the seeded station order); one more stored shows next time.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_one).equals("1"));
        assertEquals("02", text(main.getWindow().getDecorView(), R.id.tv_hundred) + text(main.getWindow().getDecorView(), R.id.tv_ten));
        JSONArray parcels = server.state().area("records").getJSONArray("parcels");
        // A copy of the first parcel with a new trade number adds one record. A freshly built
        // MainActivity then counts 22.
        parcels.add(parcels.getJSONObject(0).clone().fluentPut("tradeWaterNo", "TW0100"));
        View again = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> text(again, R.id.tv_one).equals("2"));
        assertEquals("2", text(again, R.id.tv_ten));
        // Banners: two pages, the first showing its image (the stand-in's banner placeholder); the one
        // with a link opens it in HWebActivity.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        ImageView image = (ImageView) layOut(pager).getChildAt(0);
        // Waits until the first page holds a loaded bitmap 96 pixels wide.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
        assertEquals(0xFFF58A1F, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(48, 16));
        while (started() != null) ;
        layOut(pager).getChildAt(0).performClick();
        Intent web = started();
        assertEquals(HWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://webapp.example/#/activity/1", web.getStringExtra("banner"));
        // The bell shows unread until tapped once.
        ImageView bell = main.findViewById(R.id.back_img);
        // getCreatedFromResId tells which mipmap the bell draws. After the notice screen has
        // opened and the tab is resumed, it switches to the read icon.
        assertEquals(R.mipmap.nav_icon_news_push, shadowOf(bell.getDrawable()).getCreatedFromResId());
        click(main, R.id.back_img);
        assertEquals(InformDBActivity.class.getName(), started().getComponent().getClassName());
        c.pause().resume();
        assertEquals(R.mipmap.nav_icon_news, shadowOf(bell.getDrawable()).getCreatedFromResId());
        // The six grid items (after the header row) open what their code opens.
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        Class<?>[] targets = {NearEmptyBoxActivity.class, NearbyAllBoxActivity.class, BookingPostActivity.class,
                RechargeActivity.class, HWebActivity.class, RecordSearchActivity.class};
        // Adapter position 0 is the header row, so item i sits at position i + 1. The grid is laid
        // out again before each click so that the view holder exists.
        for (int i = 0; i < targets.length; i++) {
            layOut(grid);
            grid.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            Intent next = started();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            // The item at index 4, which opens HWebActivity, passes a banner extra whose query
            // starts with from=2 and a name.
            if (i == 4) {
                assertTrue(next.getStringExtra("banner").startsWith("https://webapp.example/#/submitproblem?from=2&name="));
            }
        }
    }

    /** Lays a list or pager out tall enough for all its items, as a screen would show them. */
    static <T extends View> T layOut(T v) {
        // The width is exactly 1080. Pagers get a height of 400, and other views get 6000 so that
        // lists bind every row at once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v instanceof ViewPager ? 400 : 6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, v instanceof ViewPager ? 400 : 6000);
        return v;
    }
}
