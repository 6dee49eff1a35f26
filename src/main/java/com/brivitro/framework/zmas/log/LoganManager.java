/*
 * Keeps the log module's settings in one process-wide instance. init stores the application and
 * app key and turns use on; with debug set it also switches the upload host to the test address
 * and puts LogNetHelper into debug mode. Other log classes read the user id, extra params and
 * switches from here, and enableLog also drives ZLog's printing. Uploads and release go straight
 * to LogNetHelper and Logan.
 */
package com.brivitro.framework.zmas.log;

import android.app.Application;

import com.brivitro.framework.zmas.log.net.LogNetHelper;

import java.util.Map;

/**
 * 日志模块管理：初始化后Logan才写入文件。
 * 日志上传地址可由系统属性 zmas.log.host 指定。
 */
public class LoganManager {

    private static final String URL_RELEASE = "https://logsdk.example";
    private static final String URL_FAT = "https://logsdk-test.example";

    private static LoganManager instance;

    private Application application;
    private String appKey;
    private String userId;
    private Map<String, Object> extraParams;
    /**
     * Starts at the release address. Only init with debug true changes it, and no method sets it
     * back.
     */
    private String uploadHost = URL_RELEASE;
    private boolean enableUse = false;
    private boolean enableLog = false;

    public static LoganManager getInstance() {
        if (instance == null) {
            instance = new LoganManager();
        }
        return instance;
    }

    /**
     * @param debug true时使用测试环境地址
     */
    public void init(Application application, String appKey, boolean debug) {
        this.application = application;
        this.enableUse = true;
        this.appKey = appKey;
        if (debug) {
            uploadHost = URL_FAT;
            LogNetHelper.getInstance().enableDebug();
        }
    }

    public Application getApplication() {
        return application;
    }

    public void enableLog(boolean enable) {
        this.enableLog = enable;
        ZLog.debug = enable;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void enableUse(boolean enable) {
        this.enableUse = enable;
    }

    public boolean isEnable() {
        return enableUse;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    String getUploadUrl() {
        // When the system property is set, it replaces the host completely. For example, after
        // init with debug true and no property, the result is URL_FAT followed by /upload.
        return System.getProperty("zmas.log.host", uploadHost) + "/upload";
    }

    /**
     * 按用户查询是否需要上传日志，需要时上传
     */
    public void upLoadLogWithUser() {
        LogNetHelper.getInstance().sendLog();
    }

    public void release() {
        Logan.release();
    }
}
