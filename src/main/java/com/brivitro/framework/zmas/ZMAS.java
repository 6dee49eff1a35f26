/*
 * A single entry point that passes each call on to the feature managers: feedback, package, cat
 * and log, plus the router. init wires them up once at application start and registers foreground
 * and background hooks. login and logout set, and then clear, the same user fields on each
 * manager. configModules turns each manager on or off from a bitmask of ZMAModule flags.
 */
package com.brivitro.framework.zmas;

import android.app.Application;

import com.brivitro.framework.zmas.base.application.ForegroundCallbacks;
import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.cat.UpLoadManager;
import com.brivitro.framework.zmas.feedback.FeedBackManager;
import com.brivitro.framework.zmas.log.LoganManager;
import com.brivitro.framework.zmas.timer.TimerManager;
import com.brivitro.framework.zmas.timer.TimerTask;
import com.brivitro.framework.zmas.zpackage.PackageManager;
import com.brivitro.router.ZRouter;

/**
 * @see #init(Application, String, boolean)
 */
public class ZMAS {

    /**
     * Lazily created on the first getInstance call.
     */
    private static ZMAS instance;

    public static ZMAS getInstance() {
        if (instance == null) {
            instance = new ZMAS();
        }
        return instance;
    }

    /**
     * Set after the first init, so later init calls skip all setup and register no duplicate
     * foreground listeners or timer tasks.
     */
    private boolean inited = false;

    private ZMAS() {
    }

    /**
     * 启动初始化
     * 请在Application#onCreate方法中调用
     *
     * @param application
     * @param key         平台id
     * @param isPro       环境变量，true为生产版，false为测试版
     */
    public void init(Application application, String key, boolean isPro) {
        if (!inited) {
            // CatManager.startUp runs before any manager's init, ahead of even the router.
            CatManager.getInstance().startUp();
            // router
            ZRouter.init(application);
            // feedback
            FeedBackManager.getInstance().init(application, key, isPro);
            // package
            PackageManager.getInstance().init(application, key, isPro);
            // cat
            CatManager.getInstance().init(application, key, isPro);
            // log
            LoganManager.getInstance().init(application, key, isPro);
            // 进退监听
            ForegroundCallbacks.init(application).addListener(new ForegroundCallbacks.Listener() {
                // On returning to the foreground, the package data timer is refreshed first, then
                // cat records the app entry and starts.
                @Override
                public void onBecameForeground() {
                    // 进入前台
                    PackageManager.getInstance().refreshDataTimer();
                    CatManager.getInstance().appEnter();
                    CatManager.getInstance().start();
                }

                // On going to the background, pending cat data is uploaded before the exit is
                // recorded.
                @Override
                public void onBecameBackground() {
                    // 进入后台
                    UpLoadManager.getInstance().upLoadOfAppBecame();
                    CatManager.getInstance().appExit();
                }
            });
            // 基础定时任务
            TimerManager.getInstance().addTask(new TimerTask());
        }
        inited = true;
    }

    /**
     * 登陆初始化
     *
     * @param phone     手机号
     * @param name      用户名
     * @param userCode  用户工号
     * @param siteCode  站点编号
     */
    public void login(String phone, String name, String userCode, String siteCode) {
        // feedback
        FeedBackManager.getInstance().setUserId(phone);
        // package
        PackageManager.getInstance().setUserId(phone);
        // The phone number is the user id for all four managers; userCode and siteCode go only to
        // PackageManager, and name goes only to CatManager.
        PackageManager.getInstance().setUserCode(userCode);
        PackageManager.getInstance().setSiteCode(siteCode);
        // cat
        CatManager.getInstance().setUserId(phone);
        CatManager.getInstance().setUserName(name);
        // log
        LoganManager.getInstance().setUserId(phone);
    }

    /**
     * 退出登录时调用
     */
    public void logout() {
        // feedback
        FeedBackManager.getInstance().setUserId(null);
        // package
        PackageManager.getInstance().setUserId(null);
        // Clears exactly the fields that login set, by passing null to each setter.
        PackageManager.getInstance().setUserCode(null);
        PackageManager.getInstance().setSiteCode(null);
        // cat
        CatManager.getInstance().setUserId(null);
        CatManager.getInstance().setUserName(null);
        // log
        LoganManager.getInstance().setUserId(null);
    }

    /**
     * 打印日志，建议release不开启
     *
     * @param enable 控制开关
     */
    public void enableLog(boolean enable) {
        // Toggles console logging in the router and in each of the four managers together.
        ZRouter.enableLog(enable);
        FeedBackManager.getInstance().enableLog(enable);
        PackageManager.getInstance().enableLog(enable);
        CatManager.getInstance().enableLog(enable);
        LoganManager.getInstance().enableLog(enable);
    }

    /**
     * 各模块开关
     *
     * @param module 模块枚举，使用例如ZMAModule.FEEDBACK
     */
    public void configModules(@ZMAModule int module) {
        // Each flag is tested by masking, and any module whose bit is absent is switched off. For
        // example, FEEDBACK | CAT = 0x05 enables feedback screenshot listening and cat, and
        // disables package and log. For feedback the bit controls enableShotListening rather than
        // an enableUse switch.
        FeedBackManager.getInstance().enableShotListening((module & ZMAModule.FEEDBACK) == ZMAModule.FEEDBACK);
        PackageManager.getInstance().enableUse((module & ZMAModule.PACKAGE) == ZMAModule.PACKAGE);
        CatManager.getInstance().enableUse((module & ZMAModule.CAT) == ZMAModule.CAT);
        LoganManager.getInstance().enableUse((module & ZMAModule.LOG) == ZMAModule.LOG);

    }

    /**
     * 清除所有缓存，在这些变更的情况下使用，
     * 例如：升级版本、修改环境变量
     * 其中包括：基础包缓存，静态方法缓存，本地配置内容
     */
    public void clearCache() {
        // Only PackageManager's cache is cleared here.
        PackageManager.getInstance().clearCache();
    }

    /**
     * 设置渠道名称
     * @param channelName 渠道名称
     */
    public void setChannel(String channelName) {
        // The channel name is passed only to CatManager.
        CatManager.getInstance().setChannelName(channelName);
    }
}
