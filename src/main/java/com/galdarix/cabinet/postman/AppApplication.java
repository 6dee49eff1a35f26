/*
 * Application subclass that sets up process-wide services at startup and keeps session state in
 * static fields for the rest of the app. onCreate stores the application context, then runs domain
 * selection, the utility library, the assets database manager and push init, in that order.
 * Activities added with addActivity can all be finished together, after which the list is empty.
 */
package com.galdarix.cabinet.postman;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.brivitro.framework.push.PushManager;
import com.galdarix.cabinet.postman.domain.DomainManager;
import com.galdarix.cabinet.postman.entity.ProvinceBean;
import com.galdarix.cabinet.postman.entity.User;
import com.galdarix.cabinet.postman.utils.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class AppApplication extends Application {

    public static boolean isZto;
    public static boolean isNoPassword;
    public static List<ProvinceBean> mProvinceList = new ArrayList<>();

    private static Context mContext;
    /**
     * Holds strong references until finishAllActivity clears it; nothing here removes a single
     * activity.
     */
    private static final List<Activity> mActivityList = new ArrayList<>();
    private static String mToken = ""; // "" when logged out, as MineModel sets it; a form part may not be null
    private static User mUser;
    private static String mUserCityCode;
    private static String mCabinetNo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other init so that code reached from the calls below can already use
        // getContext.
        mContext = getApplicationContext();
        DomainManager.toggleDomain();
        Utils.init(this);
        AssetsDatabaseManager.initManager(this);
        PushManager.getInstance().init(this, true, true);
    }

    public static Context getContext() {
        return mContext;
    }

    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public static void finishAllActivity() {
        // Activities already finishing are skipped. The list is cleared in one step after the
        // loop, so finishing does not change it during iteration.
        for (Activity activity : mActivityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }

    public static void finishAll() {
        finishAllActivity();
    }

    public static String getToken() {
        return mToken;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    public static User getUser_2() {
        return mUser;
    }

    public static void setUser(User user) {
        mUser = user;
    }

    public static String getUserCityCode() {
        return mUserCityCode;
    }

    public static void setUserCityCode(String userCityCode) {
        mUserCityCode = userCityCode;
    }

    public static void setCabinetNo(String cabinetNo) {
        mCabinetNo = cabinetNo;
    }
}
