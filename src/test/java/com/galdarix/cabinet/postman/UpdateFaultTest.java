/*
 * Tests the update offer on the main screen and the fault-report screen. updateOffer publishes a
 * newer version in the server's account area, opens MainActivity, accepts the offer dialog and
 * leaves the mobile-data question showing. The two update tests answer it: yes downloads the
 * package into the app's downloads folder, and no to a forced update closes the app. faultScreen,
 * pick and pickCabinet open the fault form and drive the screens it starts for a result, handing
 * each result back by hand. The fault tests file reports, check what the server stored, list the
 * reports and add to them.
 */
package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.download.DownloadService;
import com.galdarix.cabinet.postman.ui.*;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.widget.BalanceCarryDialog;
import com.galdarix.cabinet.postman.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import standin.SettingsRoutes;

/** The app update offered on MainActivity, and fault reports. */
public class UpdateFaultTest extends AppTestCase {

    /** Publishes version 418 (the app is 417), opens the main screen and accepts the offer. */
    static MainActivity updateOffer(boolean force) {
        logIn();
        // The offered version is higher than the app's, and its download URL points at the package
        // route on the test server.
        server.state().area("account").put("update", new JSONObject().fluentPut("lastVersionNo", "418").fluentPut("forceUpdate", force)
                .fluentPut("lastDownloadUrl", server.url() + SettingsRoutes.PACKAGE_PATH.substring(1)).fluentPut("lastVersionRemark", "修复已知问题,充值送券"));
        var main = home();
        var offer = waitDialog(CustomDialog.class, d -> true);
        assertEquals(2, ((ListView) offer.findViewById(R.id.custom_dialog_list)).getAdapter().getCount());
        // A forced offer cannot be cancelled; an optional one can.
        assertEquals(!force, shadowOf(offer).isCancelable());
        offer.findViewById(R.id.custom_dialog_button).performClick();
        idle();
        // Robolectric's network is mobile data: the app asks first.
        assertEquals("当前为移动网络是否继续下载?", shadowOf(ask()).getMessage().toString());
        return main;
    }

    static AlertDialog ask() {
        // The latest showing AlertDialog other than a progress dialog, or null when none shows.
        return dialog(AlertDialog.class, d -> true);
    }

    @Test
    public void newerVersionIsOfferedAndItsPackageDownloadedIntoTheAppFolder() throws Exception {
        updateOffer(false);
        // Yes starts the download service. Robolectric only records started services, so the
        // service is built from the recorded Intent and its start command run by hand.
        ask().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        var service = Robolectric.buildService(DownloadService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1).get();
        var progress = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service reports through a notification whose text changes to the finished message
        // once the file is written.
        waitFor(() -> "下载完成：postman-release.apk".equals(shadowOf(progress).getNotification(1001).extras.getString(NotificationCompat.EXTRA_TEXT)));
        var file = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "postman-release.apk");
        // The written file must match the bytes the server serves, byte for byte.
        assertArrayEquals(SettingsRoutes.packageBytes(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void forcedUpdateRefusedOnMobileDataClosesTheApp() {
        var main = updateOffer(true);
        // Refusing a forced update shows the must-update toast and finishes the main screen; no
        // download service is started.
        ask().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("您需要更新应用才能继续使用相关功能！ ");
        waitFor(main::isFinishing);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** FaultBaseActivity by its own Intent (nothing in the app starts it), at a reported location. */
    static FaultBaseActivity faultScreen() {
        logIn();
        // The form reads the name and position from SPUtil, so they are saved before the screen is
        // built.
        var sp = new SPUtil(app());
        sp.save("nickName", "张师傅");
        sp.save("longitude", "120.47");
        sp.save("latitude", "36.11");
        return Robolectric.buildActivity(FaultBaseActivity.class).setup().get();
    }

    /** Opens the screen the form asks a result of, chooses, hands the result back. */
    static <T extends Activity> void pick(FaultBaseActivity fault, int button, Class<T> type, Consumer<T> choose) {
        click(fault, button);
        // Robolectric records the Intent and request code. The picker is built from that same
        // Intent, and its result code and Intent are delivered back to the form, matched by that
        // Intent.
        var asked = shadowOf(fault).getNextStartedActivityForResult();
        var picker = Robolectric.buildActivity(type, asked.intent).setup().get();
        choose.accept(picker);
        shadowOf(fault).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    static void pickCabinet(FaultBaseActivity fault, String search, String name) {
        pick(fault, R.id.rl_decadd, DeclareAddressActivity.class, address -> {
            // The nearby cabinets load first. With a search term, the query is typed, submitted
            // and its named result awaited; then the named row is tapped.
            waitFor(() -> find(address, "株洲路快递柜") != null); // the nearby ones
            assertEquals("附近快递柜", text(address.findViewById(R.id.rl_nearbyguizi), R.id.tv_nearbyguizi));
            if (search != null) {
                type(address, R.id.et_inquire, search);
                click(address, R.id.tv_inquire);
                waitFor(() -> find(address, name) != null);
            }
            clickText(address, name);
        });
    }

    @Test
    public void faultIsDeclaredOnASearchedCabinetListedAndAddedTo() {
        var fault = faultScreen();
        String labels = "";
        // Reads the labels of the six fault checkboxes in order, joined by spaces.
        for (int box : new int[]{R.id.cb_notlogin, R.id.cb_keyunstuck, R.id.cb_norecord, R.id.cb_scan, R.id.cb_blankscreen, R.id.cb_screenunstuck}) {
            labels += textOf(fault, box) + " ";
        }
        assertEquals("无法登录 按键卡顿 已投递无记录 扫码不准 屏幕花屏 主屏卡顿 ", labels); // the faults the code files for them
        pickCabinet(fault, "香港", "香港中路快递柜");
        assertEquals("青岛市市南区香港中路8号", textOf(fault, R.id.tv_decadd));
        click(fault, R.id.cb_keyunstuck);
        type(fault, R.id.et_issuedescribe, "按键失灵");
        click(fault, R.id.bt_submitf);
        waitForToast("提交申报成功");
        var reports = server.state().area("faults").getJSONArray("reports");
        // The server stored the checked box's label as the title, the picked cabinet's number and
        // the typed description.
        assertEquals("按键卡顿 QD0003 按键失灵", reports.getJSONObject(0).getString("faultTitle") + " "
                + reports.getJSONObject(0).getString("guiziNo") + " " + reports.getJSONObject(0).getString("problemMessage"));
        // The form is cleared: a second report asks for a cabinet again.
        type(fault, R.id.et_decname, "张师傅");
        click(fault, R.id.cb_scan);
        click(fault, R.id.bt_submitf);
        assertEquals("请选择柜子地址", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择柜子地址", ((TextView) fault.findViewById(R.id.rl_decadd).findViewById(R.id.tv_decadd)).getHint().toString()); // the row asks for it

        ((ViewPager) fault.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The search is limited to the list, because the checkboxes on the first page carry the
        // same labels as the reports.
        View list = fault.findViewById(R.id.recycler_view); // the reports (the boxes bear the same names)
        waitFor(() -> find(list, "按键卡顿") != null);
        assertNull(find(fault, "当前没有申报记录"));
        var hit = find(list, "按键卡顿");
        // Climbs from the title to the clickable row to open the report's details.
        while (!hit.hasOnClickListeners()) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
        assertEquals("待处理", textOf(next(FauleDetailsActivity.class), R.id.tv_status));
        // An addition to a report under ten minutes old is refused; to an older one it is taken.
        for (String title : new String[]{"按键卡顿", "柜门无法打开"}) {
            var row = find(list, title);
            // Climbs from each title to the row holding the add button. Both the refusal and the
            // acceptance toasts mention adding, so the wait matches either. Resetting the toasts
            // keeps the next wait from matching this one.
            while (row.findViewById(R.id.tv_fault_add) == null) {
                row = (View) row.getParent();
            }
            assertEquals("追加申报", text(row, R.id.tv_fault_add));
            row.findViewById(R.id.tv_fault_add).performClick();
            var add = next(AddtoDeclareActivity.class);
            type(add, R.id.et_issuedescribe, "门锁已坏");
            click(add, R.id.bt_submit);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("追加"));
            ShadowToast.reset();
        }
        // The new report's count stays at 1, while the older one goes to 2 and stores the added
        // text.
        assertEquals("1 2 门锁已坏", reports.getJSONObject(0).getString("feedTimes") + " " + reports.getJSONObject(1).getString("feedTimes")
                + " " + reports.getJSONObject(1).getString("additionalMessage"));
    }

    @Test
    public void sameOpenFaultAgainOffersToAddToIt() {
        var fault = faultScreen();
        pickCabinet(fault, null, "株洲路快递柜");
        // The other-fault picker takes its first list item.
        pick(fault, R.id.btn_other, OtherFaultDeclareActivity.class, other -> shadowOf((ListView) other.findViewById(R.id.lv_fault)).performItemClick(0));
        click(fault, R.id.bt_submitf);
        // The same fault type is already open on this cabinet, so submitting asks whether to add
        // to that report instead.
        var ask = waitDialog(BalanceCarryDialog.class, d -> true);
        assertEquals("您有此类型问题申报中，是否追加申报？", text(ask.getWindow().getDecorView(), R.id.tv_alert));
        ((View) ask.findViewById(R.id.tv_applyrefund).getParent()).performClick(); // "是"
        // Choosing yes starts the fault screen again with tab 1 in its CURRENT_TAB extra.
        assertEquals(1, started().getIntExtra(FaultBaseActivity.CURRENT_TAB, 0));
        assertEquals(2, server.state().area("faults").getJSONArray("reports").size());
    }
}
