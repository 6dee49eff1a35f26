/*
 * Drives the settings under the Mine tab through the real screens and checks each outcome both on
 * screen and in the server's state. mineTab() logs in and copies the digest of the password to
 * both places LoginActivity leaves it, the user object and the saved preference, because the
 * change-password and log-out flows read them. courier() reads the seeded courier's record, and
 * tests also write to it to change what the server answers next. Static flags such as
 * AppApplication.isZto are set by hand where a test depends on their starting value.
 */
package com.galdarix.cabinet.postman;

import static com.galdarix.cabinet.postman.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ui.*;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.widget.CancelAccountDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;

/** The Mine tab's settings: password, no-password pay, about/feedback/FAQ, log out, delete. */
public class AccountSettingsTest extends AppTestCase {

    /** Logged in as LoginActivity leaves it (the typed password kept), on the Mine tab. */
    static MainActivity mineTab() {
        logIn();
        // The stored value is the digest of PASSWORD, which is what the old-password check
        // compares against.
        AppApplication.getUser_2().password = DigestUtils.encrypt(PASSWORD);
        PreferencesUtils.putString(app(), "preferences_user_pwd", DigestUtils.encrypt(PASSWORD));
        var main = home();
        // The Mine tab is selected before returning, so callers can click its rows at once.
        click(main, R.id.mRBMine);
        return main;
    }

    static JSONObject courier() {
        // The record is live: writing to it changes what the server answers next, and null means
        // the account is gone.
        return AccountRoutes.courier(server.state(), PHONE);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        click(mineTab(), R.id.mChangePassword);
        var modify = next(ModifyPwdActivity.class);
        type(modify, R.id.psw_editor, "Abc00000");
        type(modify, R.id.new_psw_editor, "Qd246810");
        type(modify, R.id.confirm_psw_editor, "Qd246811");
        click(modify, R.id.next);
        // The mismatched confirmation is caught before the old password is checked, so the toast
        // names the mismatch.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.confirm_psw_editor, "Qd246810");
        click(modify, R.id.next);
        // Once the two new passwords match, the wrong old password is the one refused.
        assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.psw_editor, PASSWORD);
        click(modify, R.id.next);
        waitForToast("密码修改成功");

        var login = next(LoginActivity.class);
        waitFor(() -> ((ImageView) login.findViewById(R.id.im_code)).getDrawable() != null); // the captcha's answer landed
        type(login, R.id.account_editor, PHONE);
        type(login, R.id.psw_editor, "Qd246810");
        // The code typed is the one the server issued for the captcha now shown.
        type(login, R.id.code_editor, server.state().area("account").getString("lastCaptchaCode"));
        ((CheckBox) login.findViewById(R.id.protocol_check)).setChecked(true);
        // A device has an Android id (push registration after a login reads it); Robolectric's has none.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        click(login, R.id.login);
        // The login is complete once the server links the app's token to the phone, which is only
        // true with the new password.
        waitFor(() -> PHONE.equals(server.state().phoneOf(AppApplication.getToken())));
        next(MainActivity.class);
    }

    @Test
    public void noPasswordPayIsSignedAndUnsignedFromTheMineTab() {
        // The seeded courier is not one (isZto false), as the app starts: no row for him.
        AppApplication.isZto = false;
        var plain = mineTab();
        // The balance must load first, so the missing row is not just a screen that has not filled
        // in yet.
        waitFor(() -> textOf(plain, R.id.tv_balance).equals("100.00元"));
        assertFalse(plain.findViewById(R.id.mNoPasswordPay).isShown());
        courier().put("isZto", true);
        // A fresh home screen asks the server again, and that answer turns isZto on.
        var main = home();
        waitFor(() -> AppApplication.isZto); // the server's next answer tells the app
        click(main, R.id.mRBMine);
        waitFor(() -> "去开通".equals(text(main.findViewById(R.id.mNoPasswordPay), R.id.mWidgetRowValue)));
        assertTrue(main.findViewById(R.id.mNoPasswordPay).isShown());
        click(main, R.id.mNoPasswordPay);
        var pay = next(NoPasswordPayActivity.class);
        waitFor(() -> textOf(pay, R.id.tv_status).equals("未开通"));
        click(pay, R.id.bt_submit);
        waitFor(() -> textOf(pay, R.id.tv_status).equals("已开通"));
        // Signing up sets noPay on the courier's record, and the second click below turns it off.
        assertTrue(courier().getBooleanValue("noPay"));
        click(pay, R.id.bt_submit);
        waitForToast("已关闭免密支付");
        assertEquals("未开通 开通免密支付", textOf(pay, R.id.tv_status) + " " + textOf(pay, R.id.bt_submit));
        assertFalse(courier().getBooleanValue("noPay"));
    }

    @Test
    public void aboutFeedbackAndCommonIssuesFromTheMineTab() {
        var main = mineTab();
        click(main, R.id.mAboutUs);
        var about = next(AboutUsActivity.class);
        assertEquals("兔喜投递 V4.17.1", textOf(about, R.id.tv_versionName));
        // The update check must have been answered before the button is clicked, or the toast
        // would not be the up-to-date message.
        waitFor(() -> !server.received(ContactValues.URL_GET_UPDATE).isEmpty());
        click(about, R.id.cheked_button);
        assertEquals("当前版本已是最新版本，欢迎使用", ShadowToast.getTextOfLatestToast());

        click(main, R.id.mFeedBack);
        var feedback = next(FeedBackActivity.class);
        type(feedback, R.id.feedback_editor, "柜门");
        click(feedback, R.id.login_ok);
        // 柜门 is 2 characters, fewer than the 5 required.
        assertEquals("反馈内容不能少于5个字", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_editor, "3号柜门关不严，请检修");
        click(feedback, R.id.login_ok);
        waitForToast("反馈成功，感谢您的意见");
        assertEquals("3号柜门关不严，请检修", server.state().area("settings").getJSONArray("feedback").getJSONObject(0).getString("comment"));

        click(main, R.id.common_issue);
        ExpandableListView list = next(CommonIssueActivity.class).findViewById(R.id.exlist);
        list.expandGroup(3); // "充值问题"
        idle();
        // The second step of the recharge answer is only present once its group has been expanded
        // and laid out.
        assertNotNull(find(list, "第二步：选择“充值”"));
    }

    @Test
    public void logOutEndsTheLoginAndForgetsThePassword() {
        var main = mineTab();
        // The token is kept so the server can be checked for its removal after logout.
        String token = AppApplication.getToken();
        click(main, R.id.mExit);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(LoginActivity.class);
        waitFor(() -> server.state().phoneOf(token) == null);
        // String concatenation would spell out null, so an empty result means the token and the
        // saved password are both empty strings.
        assertEquals("", AppApplication.getToken() + PreferencesUtils.getString(main, "preferences_user_pwd"));
    }

    static View confirm() {
        // The confirm dialog is told apart from the refusal notice by its cancel button.
        return waitDialog(CancelAccountDialog.class, d -> d.findViewById(R.id.btn_cancel) != null).findViewById(R.id.btn_comfirm);
    }

    @Test
    public void accountWithMoneyLeftIsNotDeletedAndAnEmptyOneIs() {
        // A balance above zero makes the server refuse deletion.
        courier().put("balance", 12.5);
        var main = mineTab();
        click(main, R.id.cancellationaccount);
        var ok = confirm();
        assertNotNull(find(ok.getRootView(), "确定注销账号吗？注销后账号将被删除，无法恢复。"));
        ok.performClick();
        // The code's answer to "blanceexist": the one-button notice.
        var refused = waitDialog(CancelAccountDialog.class, d -> d.findViewById(R.id.btn_cancel) == null);
        assertNotNull(find(refused.getWindow().getDecorView(), "您的钱包还有余额，暂不能注销账号"));
        refused.findViewById(R.id.btn_comfirm).performClick();
        // After the refusal the courier's record is still present on the server.
        assertNotNull(courier());
        courier().put("balance", 0);
        click(main, R.id.cancellationaccount);
        confirm().performClick();
        // With a zero balance the record is removed from the server, and the app returns to login.
        waitFor(() -> courier() == null);
        next(LoginActivity.class);
    }
}
