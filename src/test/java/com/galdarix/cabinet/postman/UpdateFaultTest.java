package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.Screens.clickText;
import static com.galdarix.cabinet.postman.Screens.home;
import static com.galdarix.cabinet.postman.Screens.textOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.download.DownloadService;
import com.galdarix.cabinet.postman.ui.AddtoDeclareActivity;
import com.galdarix.cabinet.postman.ui.DeclareAddressActivity;
import com.galdarix.cabinet.postman.ui.FauleDetailsActivity;
import com.galdarix.cabinet.postman.ui.FaultBaseActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.OtherFaultDeclareActivity;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.widget.BalanceCarryDialog;
import com.galdarix.cabinet.postman.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import standin.SettingsRoutes;

/** The app update offered on MainActivity, and fault reports. */
public class UpdateFaultTest extends AppTestCase {

    /** Publishes version 418 (the app is 417) on the stand-in and opens the main screen. */
    static MainActivity updateOffer(boolean force) {
        logIn();
        server.state().area("account").put("update", new JSONObject().fluentPut("lastVersionNo", "418").fluentPut("forceUpdate", force)
                .fluentPut("lastDownloadUrl", server.url() + SettingsRoutes.PACKAGE_PATH.substring(1))
                .fluentPut("lastVersionRemark", "修复已知问题,充值送券").fluentPut("lastVersionSize", "256KB"));
        MainActivity main = home();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(offer.getWindow().getDecorView(), R.id.custom_dialog_title));
        assertEquals(2, ((ListView) offer.findViewById(R.id.custom_dialog_list)).getAdapter().getCount());
        assertEquals(!force, shadowOf(offer).isCancelable());
        offer.findViewById(R.id.custom_dialog_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's network is mobile data: the app asks before downloading.
        assertEquals("当前为移动网络是否继续下载?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return main;
    }

    @Test
    public void newerVersionIsOfferedAndItsPackageDownloadedIntoTheAppFolder() throws Exception {
        updateOffer(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        NotificationManager notices = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> "下载完成：postman-release.apk".equals(shadowOf(notices).getNotification(1001).extras.getString(NotificationCompat.EXTRA_TEXT)));
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "postman-release.apk");
        assertArrayEquals(SettingsRoutes.packageBytes(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void forcedUpdateRefusedOnMobileDataClosesTheApp() {
        MainActivity main = updateOffer(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("您需要更新应用才能继续使用相关功能！ ");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null && main.isFinishing());
    }

    /** FaultBaseActivity by its own Intent (nothing in the app starts it), at a reported location. */
    static FaultBaseActivity faultScreen() {
        logIn();
        SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication());
        sp.save("nickName", "张师傅");
        sp.save("longitude", "120.47");
        sp.save("latitude", "36.11");
        return Robolectric.buildActivity(FaultBaseActivity.class).setup().get();
    }

    /** Starts the screen the form asked for a result, lets the test pick, and hands the result back. */
    static <T extends Activity> void pick(FaultBaseActivity fault, int button, Class<T> type, Consumer<T> choose) {
        click(fault, button);
        ShadowActivity.IntentForResult asked = shadowOf(fault).getNextStartedActivityForResult();
        T picker = Robolectric.buildActivity(type, asked.intent).setup().get();
        choose.accept(picker);
        shadowOf(fault).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity a, String title) {
        View v = Screens.find(a.getWindow().getDecorView(), title);
        while (v.findViewById(R.id.tv_fault_add) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void faultIsDeclaredOnASearchedCabinetListedAndAddedTo() {
        FaultBaseActivity fault = faultScreen();
        assertEquals("张师傅 " + PHONE, textOf(fault, R.id.et_decname) + " " + textOf(fault, R.id.et_decphone));
        pick(fault, R.id.rl_decadd, DeclareAddressActivity.class, address -> {
            waitFor(() -> Screens.find(address.getWindow().getDecorView(), "株洲路快递柜") != null);
            type(address, R.id.et_inquire, "香港");
            click(address, R.id.tv_inquire);
            waitFor(() -> Screens.find(address.getWindow().getDecorView(), "香港中路快递柜") != null);
            clickText(address, "香港中路快递柜");
        });
        assertEquals("青岛市市南区香港中路8号", textOf(fault, R.id.tv_decadd));
        click(fault, R.id.cb_keyunstuck);
        type(fault, R.id.et_issuedescribe, "按键失灵");
        click(fault, R.id.bt_submitf);
        waitForToast("提交申报成功");
        JSONObject report = server.state().area("faults").getJSONArray("reports").getJSONObject(0);
        assertEquals("按键卡顿 QD0003 按键失灵 张师傅", report.getString("faultTitle") + " " + report.getString("guiziNo") + " "
                + report.getString("problemMessage") + " " + report.getString("name"));

        ((ViewPager) fault.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> Screens.find(fault.getWindow().getDecorView(), "按键卡顿") != null);
        clickText(fault, "按键卡顿");
        assertEquals("待处理", textOf(next(FauleDetailsActivity.class), R.id.tv_status));
        // Adding to a report younger than ten minutes is refused; to an older one it is taken.
        String[] reports = {"按键卡顿", "柜门无法打开"};
        for (String title : reports) {
            row(fault, title).findViewById(R.id.tv_fault_add).performClick();
            AddtoDeclareActivity add = next(AddtoDeclareActivity.class);
            type(add, R.id.et_issuedescribe, "门锁已坏");
            click(add, R.id.bt_submit);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("追加"));
        }
        assertEquals("追加申报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", report.getString("feedTimes"));
        JSONObject older = server.state().area("faults").getJSONArray("reports").getJSONObject(1);
        assertEquals("门锁已坏 2", older.getString("additionalMessage") + " " + older.getString("feedTimes"));
    }

    @Test
    public void sameOpenFaultAgainOffersToAddToIt() {
        FaultBaseActivity fault = faultScreen();
        pick(fault, R.id.rl_decadd, DeclareAddressActivity.class, address -> {
            waitFor(() -> Screens.find(address.getWindow().getDecorView(), "株洲路快递柜") != null);
            assertNull(Screens.find(address.getWindow().getDecorView(), "香港中路快递柜"));
            clickText(address, "株洲路快递柜");
        });
        pick(fault, R.id.btn_other, OtherFaultDeclareActivity.class,
                other -> shadowOf((ListView) other.findViewById(R.id.lv_fault)).performItemClick(0));
        assertEquals("其他(柜门无法打开)", textOf(fault, R.id.btn_other));
        click(fault, R.id.bt_submitf);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceCarryDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您有此类型问题申报中，是否追加申报？", text(ask.getWindow().getDecorView(), R.id.tv_alert));
        ((View) ask.findViewById(R.id.tv_applyrefund).getParent()).performClick();  // "是"
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra(FaultBaseActivity.CURRENT_TAB, 0));
        assertEquals(2, server.state().area("faults").getJSONArray("reports").size());
    }
}
