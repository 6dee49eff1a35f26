/*
 * Covers logging in, resetting a password and registering a courier, starting from LoginActivity
 * each time. The helpers read captcha and SMS codes from the server's account area and wait for a
 * captcha image other than the one last seen, since a refused attempt swaps it. Started screens
 * are checked in two ways: started() and startedFor() read the application's started-activity
 * list, while next() takes the screen itself. Registration moves between screens by hand with
 * ActivityControllers and result intents, in the order the app starts them.
 */
package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.fragment.HomeFragment;
import com.galdarix.cabinet.postman.fragment.MineFragment;
import com.galdarix.cabinet.postman.fragment.PostRecordFragment;
import com.galdarix.cabinet.postman.ui.CityChooseActivity;
import com.galdarix.cabinet.postman.ui.CompanyActivity;
import com.galdarix.cabinet.postman.ui.ForgotPwdActivity;
import com.galdarix.cabinet.postman.ui.LoginActivity;
import com.galdarix.cabinet.postman.ui.MainActivity;
import com.galdarix.cabinet.postman.ui.ProvinceChooseActivity;
import com.galdarix.cabinet.postman.ui.UploadIDPictureActivity;
import com.galdarix.cabinet.postman.ui.UserRegisterActivity;
import com.galdarix.cabinet.postman.ui.UserRegisterInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import standin.AccountRoutes;

/** Log in, reset a password, register a courier: from LoginActivity, against the stand-in. */
public class AccountTest extends AppTestCase {

    @BeforeClass
    public static void pushAtStandIn() { // the push library registers at log-in: on loopback too
        // A host already set for the push library is kept; otherwise it points at the test server.
        System.setProperty("zpush.host", System.getProperty("zpush.host", server.url()));
        System.setProperty("zpush.receipt.host", System.getProperty("zpush.receipt.host", server.url()));
    }

    /** The captcha image a screen shows (null before the first arrives). */
    static Bitmap shown(Activity a, int imageId) {
        Drawable d = ((ImageView) a.findViewById(imageId)).getDrawable();
        // The captcha is taken to be a BitmapDrawable, so its Bitmap can be compared by reference.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    /** Waits until the captcha image changes from the one given; returns the code it shows. */
    static String captcha(Activity a, int imageId, Bitmap before) {
        // The reference comparison passes only when a new Bitmap replaces the one given; with
        // null, any first image passes.
        waitFor(() -> shown(a, imageId) != null && shown(a, imageId) != before);
        // The code returned is the last one the server issued, which matches the image now shown.
        return server.state().area("account").getString("lastCaptchaCode");
    }

    /** The SMS code the stand-in sent to the phone. */
    static String sms(String phone) {
        return server.state().area("account").getJSONObject("smsCodes").getString(phone);
    }

    /** Waits for the login screen's captcha and ticks its protocol box; gives the image shown. */
    static Bitmap captchaShown(LoginActivity a) {
        captcha(a, R.id.im_code, null);
        // The protocol box must be ticked, or 登录 stays disabled.
        click(a, R.id.protocol_check);
        return shown(a, R.id.im_code);
    }

    static LoginActivity loginScreen() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        captchaShown(a);
        return a;
    }

    /** Types phone, password and the captcha shown, then taps 登录 (enabled, as the user sees it). */
    static void logIn(LoginActivity a, String phone, String password) {
        type(a, R.id.account_editor, phone);
        type(a, R.id.psw_editor, password);
        type(a, R.id.code_editor, server.state().area("account").getString("lastCaptchaCode"));
        // The button's enabled state is checked as the user would see it before the tap.
        assertTrue(a.findViewById(R.id.login).isEnabled());
        click(a, R.id.login);
    }

    /** The tab's fragment MainActivity shows. */
    static Class<?> shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first visible fragment is taken as the tab shown; null means none is visible.
            if (f.isVisible()) {
                return f.getClass();
            }
        }
        return null;
    }

    /** Taps the list row showing the name. */
    static void pick(Activity a, int listId, String name) {
        ListView list = a.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row matches when its item's text contains the name, so a longer label still
            // matches.
            if (String.valueOf(list.getAdapter().getItem(i)).contains(name)) {
                // The click is made with a null view, and the position doubles as the id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static void started() {
        // peek leaves the intent in place, so a later startedFor or getNextStartedActivity can
        // still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The Intent of the next screen started, which must be of the class given. */
    static Intent startedFor(Class<?> type) {
        started();
        // get removes the intent, so the next call sees the screen started after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A photo the picker hands back: a real PNG file. */
    static String photo(String name) throws java.io.IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64 × 40 RGB image is written with the desktop JVM's ImageIO, so the file is a valid
        // PNG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void logInShowsMainWithItsTabs() {
        LoginActivity a = loginScreen();
        type(a, R.id.psw_editor, PASSWORD);
        assertFalse(a.findViewById(R.id.login).isEnabled()); // no phone: 登录 stays off
        // 1380000000 has only ten digits, so the phone check refuses it.
        logIn(a, "1380000000", PASSWORD);
        waitForToast("手机号无效，请重新输入!");

        Bitmap before = shown(a, R.id.im_code);
        logIn(a, PHONE, "Wrong2468");
        waitForToast("用户名或密码错误");
        // A refused login brings a new captcha; waiting for it keeps the next attempt from typing
        // a stale code.
        captcha(a, R.id.im_code, before); // refused: a new captcha, and the screen stays
        // Nothing was started, so the refused login left the user on this screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        logIn(a, PHONE, PASSWORD);
        started();
        MainActivity main = next(MainActivity.class);
        assertEquals(PHONE, server.state().phoneOf(AppApplication.getToken()));
        // Home is the tab shown first after login.
        assertEquals(HomeFragment.class, shown(main));
        click(main, R.id.mRBPostRecord);
        assertEquals(PostRecordFragment.class, shown(main));
        click(main, R.id.mRBMine);
        assertEquals(MineFragment.class, shown(main));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        click(loginScreen(), R.id.forgot_psw);
        ForgotPwdActivity f = next(ForgotPwdActivity.class);
        type(f, R.id.account_editor, PHONE);
        // The reset screen has its own captcha, read from the server once its first image appears.
        type(f, R.id.captcha_editor, captcha(f, R.id.im_captcha, null));
        click(f, R.id.get_verify_code);
        waitFor(() -> f.findViewById(R.id.notice).getVisibility() == View.VISIBLE);
        // The notice names the phone the SMS was sent to.
        assertTrue(text(f.getWindow().getDecorView(), R.id.notice).contains(PHONE));
        type(f, R.id.verify_code_editor, sms(PHONE));
        type(f, R.id.password_editor, "Xyz24680");
        type(f, R.id.confirm_password_editor, "Xyz24680");
        click(f, R.id.next);
        waitForToast("修改密码成功");

        LoginActivity a = next(LoginActivity.class);
        Bitmap before = captchaShown(a);
        // The old password is refused after the reset, which brings a new captcha.
        logIn(a, PHONE, PASSWORD);
        waitForToast("用户名或密码错误");
        captcha(a, R.id.im_code, before);
        logIn(a, PHONE, "Xyz24680");
        started();
        next(MainActivity.class);
    }

    @Test
    public void registerACourierWhoThenLogsIn() throws Exception {
        String phone = "13900000002";
        click(loginScreen(), R.id.tv_regist);
        // The registration screen is built from the intent that login started, which also takes
        // that intent off the list.
        ActivityController<UserRegisterActivity> rc = Robolectric.buildActivity(UserRegisterActivity.class, startedFor(UserRegisterActivity.class)).setup();
        UserRegisterActivity r = rc.get();
        captcha(r, R.id.im_captcha, null);
        Bitmap first = shown(r, R.id.im_captcha);
        click(r, R.id.tv_changearea);
        // Registration is paused and stopped while the area pickers run, as it would be behind
        // them.
        rc.pause().stop();
        pick(next(ProvinceChooseActivity.class), R.id.lv_province, "山东省");
        pick(next(CityChooseActivity.class), R.id.lv_city, "济南市");
        rc.newIntent(startedFor(UserRegisterActivity.class)).restart().resume(); // singleTask
        // The chosen province and city are joined by two spaces.
        assertEquals("山东省  济南市", text(r.getWindow().getDecorView(), R.id.tvareaname));

        type(r, R.id.account_editor, phone);
        // After the return, a captcha other than the first one is waited for and typed.
        type(r, R.id.captcha_editor, captcha(r, R.id.im_captcha, first));
        click(r, R.id.get_verify_code);
        waitForToast("验证码发送成功");
        type(r, R.id.verify_code_editor, sms(phone));
        type(r, R.id.password_editor, "Qwe13579");
        type(r, R.id.confirm_password_editor, "Qwe13579");
        click(r, R.id.protocol_check);
        click(r, R.id.btn_next);
        started();

        UserRegisterInfoActivity info = next(UserRegisterInfoActivity.class);
        type(info, R.id.et_user_name, "李四");
        click(info, R.id.tv_sex);
        // The sex choice is in a popup window, not in the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_man).performClick();
        type(info, R.id.et_user_id, "370212199505051235");
        click(info, R.id.tv_company);
        // The result request is taken from the activity, and its intent is used to build the
        // company screen.
        ShadowActivity.IntentForResult forCompany = shadowOf(info).getNextStartedActivityForResult();
        startedFor(CompanyActivity.class); // the application's list holds it too
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, forCompany.intent).setup().get();
        pick(company, R.id.lv_company, "韵达快递");
        // The company screen's result code and intent are delivered back as the result for that
        // same request.
        shadowOf(info).receiveResult(forCompany.intent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        assertEquals("韵达快递", text(info.getWindow().getDecorView(), R.id.tv_company));
        click(info, R.id.btn_next);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<UploadIDPictureActivity> uc = Robolectric.buildActivity(UploadIDPictureActivity.class, startedFor(UploadIDPictureActivity.class)).setup();
        UploadIDPictureActivity upload = uc.get();
        int[] sides = {R.id.iv_idfront, R.id.iv_idcontrary};
        // Each ID side opens the picker, and a one-photo result is handed back under the key the
        // screen reads.
        for (int side : sides) {
            click(upload, side);
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(photo("id" + side + ".png"));
            shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", chosen));
            // Each picker start is also on the application's list and is taken off there, so later
            // started() calls see the next screen.
            startedFor(cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity.class);
        }
        click(upload, R.id.tv_submit);
        started();
        // The upload screen finishes once submission succeeds; destroying it ends its lifecycle
        // before the record is checked.
        waitFor(upload::isFinishing);
        uc.destroy();
        JSONObject courier = AccountRoutes.courier(server.state(), phone);
        // The city and company picked above are stored as these codes, and both ID photos are
        // kept.
        assertEquals("370100", courier.getString("userCityCode"));
        assertEquals("2", courier.getString("companyNo"));
        assertEquals(2, courier.getJSONArray("photos").size());

        LoginActivity a = next(LoginActivity.class);
        captchaShown(a);
        // The newly registered phone logs in with the password set during registration.
        logIn(a, phone, "Qwe13579");
        started();
        next(MainActivity.class);
    }
}
