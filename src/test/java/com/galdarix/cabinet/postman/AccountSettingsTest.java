package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.Screens.clickDialog;
import static com.galdarix.cabinet.postman.Screens.home;
import static com.galdarix.cabinet.postman.Screens.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.ui.AboutUsActivity;
import com.galdarix.cabinet.postman.ui.CommonIssueActivity;
import com.galdarix.cabinet.postman.ui.FeedBackActivity;
import com.galdarix.cabinet.postman.ui.LoginActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.ModifyPwdActivity;
import com.galdarix.cabinet.postman.ui.NoPasswordPayActivity;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountRoutes;

/** The Mine tab's account settings: password, no-password pay, about/feedback/FAQ, log out, delete. */
public class AccountSettingsTest extends AppTestCase {

    /** Logged in as LoginActivity leaves it (with the typed password kept), on the Mine tab. */
    static MainActivity mineTab() {
        logIn();
        AppApplication.getUser_2().password = DigestUtils.encrypt(PASSWORD);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "preferences_user_pwd", DigestUtils.encrypt(PASSWORD));
        MainActivity main = home();
        click(main, R.id.mRBMine);
        return main;
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        click(mineTab(), R.id.mChangePassword);
        ModifyPwdActivity modify = next(ModifyPwdActivity.class);
        type(modify, R.id.psw_editor, "Abc00000");
        type(modify, R.id.new_psw_editor, "Qd246810");
        type(modify, R.id.confirm_psw_editor, "Qd246811");
        click(modify, R.id.next);
        assertEquals("两次输入的密码不一致", ShadowToastText());
        type(modify, R.id.confirm_psw_editor, "Qd246810");
        click(modify, R.id.next);
        assertEquals("原密码输入错误", ShadowToastText());
        type(modify, R.id.psw_editor, PASSWORD);
        click(modify, R.id.next);
        waitForToast("密码修改成功");
        assertEquals("Qd246810", AccountRoutes.courier(server.state(), PHONE).getString("password"));

        LoginActivity login = next(LoginActivity.class);
        waitFor(() -> server.state().area("account").getString("lastCaptchaCode") != null);
        type(login, R.id.account_editor, PHONE);
        type(login, R.id.psw_editor, "Qd246810");
        type(login, R.id.code_editor, server.state().area("account").getString("lastCaptchaCode"));
        ((CheckBox) login.findViewById(R.id.protocol_check)).setChecked(true);
        // A device has an Android id (the push registration after a login reads it); Robolectric's has none.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        click(login, R.id.login);
        waitFor(() -> PHONE.equals(server.state().phoneOf(AppApplication.getToken())));
        next(MainActivity.class);
    }

    @Test
    public void noPasswordPayIsSignedAndUnsignedFromTheMineTab() {
        AccountRoutes.courier(server.state(), PHONE).put("isZto", true);
        MainActivity main = mineTab();
        waitFor(() -> "去开通".equals(text(main.findViewById(R.id.mNoPasswordPay), R.id.mWidgetRowValue)));
        click(main, R.id.mNoPasswordPay);
        NoPasswordPayActivity pay = next(NoPasswordPayActivity.class);
        waitFor(() -> textOf(pay, R.id.tv_status).equals("未开通"));
        click(pay, R.id.bt_submit);
        waitFor(() -> textOf(pay, R.id.tv_status).equals("已开通"));
        assertTrue(AccountRoutes.courier(server.state(), PHONE).getBooleanValue("noPay"));
        assertEquals("关闭免密支付", textOf(pay, R.id.bt_submit));
        click(pay, R.id.bt_submit);
        waitForToast("已关闭免密支付");
        assertEquals("未开通", textOf(pay, R.id.tv_status));
        assertFalse(AccountRoutes.courier(server.state(), PHONE).getBooleanValue("noPay"));
    }

    @Test
    public void aboutFeedbackAndCommonIssuesFromTheMineTab() {
        MainActivity main = mineTab();
        click(main, R.id.mAboutUs);
        AboutUsActivity about = next(AboutUsActivity.class);
        assertEquals("兔喜投递 V4.17.1", textOf(about, R.id.tv_versionName));
        waitFor(() -> !server.received(ContactValues.URL_GET_UPDATE).isEmpty());
        click(about, R.id.cheked_button);
        assertEquals("当前版本已是最新版本，欢迎使用", ShadowToastText());

        click(main, R.id.mFeedBack);
        FeedBackActivity feedback = next(FeedBackActivity.class);
        type(feedback, R.id.feedback_editor, "柜门");
        click(feedback, R.id.login_ok);
        assertEquals("反馈内容不能少于5个字", ShadowToastText());
        type(feedback, R.id.feedback_editor, "3号柜门关不严，请检修");
        assertEquals("11/200", textOf(feedback, R.id.text_nub));
        click(feedback, R.id.login_ok);
        waitForToast("反馈成功，感谢您的意见");
        assertTrue(feedback.isFinishing());
        assertEquals("3号柜门关不严，请检修", server.state().area("settings").getJSONArray("feedback").getJSONObject(0).getString("comment"));

        click(main, R.id.common_issue);
        CommonIssueActivity issues = next(CommonIssueActivity.class);
        ExpandableListView list = issues.findViewById(R.id.exlist);
        assertEquals("充值问题", list.getExpandableListAdapter().getGroup(3));
        View row = Screens.find(list, "充值问题");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(3));
        assertTrue(Screens.find(list, "第二步：选择“充值”") != null);
    }

    @Test
    public void logOutEndsTheLoginAndForgetsThePassword() {
        String token = logIn();
        MainActivity main = mineTab();
        String session = AppApplication.getToken();
        click(main, R.id.mExit);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(LoginActivity.class);
        waitFor(() -> server.state().phoneOf(session) == null);
        assertEquals("", AppApplication.getToken());
        assertEquals("", PreferencesUtils.getString(main, "preferences_user_pwd"));
        assertNull(AppApplication.getUser_2());
    }

    @Test
    public void accountWithMoneyLeftIsNotDeletedAndAnEmptyOneIs() {
        AccountRoutes.courier(server.state(), PHONE).put("balance", 12.5);
        MainActivity main = mineTab();
        click(main, R.id.cancellationaccount);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) == null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AccountRoutes.courier(server.state(), PHONE) != null);

        AccountRoutes.courier(server.state(), PHONE).put("balance", 0);
        click(main, R.id.cancellationaccount);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        waitFor(() -> AccountRoutes.courier(server.state(), PHONE) == null);
        next(LoginActivity.class);
    }

    static String ShadowToastText() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
