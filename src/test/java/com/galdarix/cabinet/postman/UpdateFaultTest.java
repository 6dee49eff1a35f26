package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.Screens.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.download.DownloadService;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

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
}
