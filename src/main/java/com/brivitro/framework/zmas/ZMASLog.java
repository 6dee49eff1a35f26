package com.brivitro.framework.zmas;

import android.text.TextUtils;
import android.util.Log;

import com.brivitro.framework.zmas.log.LogLevel;
import com.brivitro.framework.zmas.log.LogType;
import com.brivitro.framework.zmas.log.Logan;
import com.brivitro.framework.zmas.log.LoganManager;

import java.util.Map;

/**
 * @see LoganManager
 * 日志打印
 */
public class ZMASLog {
    private static final String TAG = "lego-log";

    /**
     * @param msg 打印信息
     * @see #v(String, String, String) extra为空，只记录msg
     */
    public static void v(String tag, String msg) {
        // Here the tag is used only as the Logcat tag. The file entry always gets type "Default".
        v(tag, msg, null);
    }

    /**
     * 打印 <strong>[类型]: </strong> VERBOSE 级别。
     * 可以根据 <strong>extra</strong> 筛选。
     * 打印传入日志的同时，记录到文件中
     *
     * @param type  模块（或者中）英文名称（比如：登录，注册，或者EntrustOrderStatusActivity）
     * @param extra 相关信息
     * @param msg   打印信息
     */
    public static void v(String type, String msg, String extra) {
        if (LoganManager.getInstance().isEnableLog()) {
            // Logcat output depends on the log switch, but the file write below always happens.
            Log.v(type, TextUtils.isEmpty(extra) ? msg : extra + " => " + msg);
        }
        // Verbose, debug and info all write file level 0, so they cannot be told apart in the
        // file.
        log(msg, extra, 0);
    }

    /**
     * @param msg 打印信息
     * @see #d(String, String, String) extra为空，只记录msg
     */
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    /**
     * 打印 <strong>[类型]: </strong> DEBUG 级别。
     * 可以根据 <strong>extra</strong> 筛选。
     * 打印传入日志的同时，记录到文件中。
     *
     * @param type  模块（或者中）英文名称（比如：登录，注册，或者EntrustOrderStatusActivity）
     * @param extra 相关信息
     * @param msg   打印信息
     */
    public static void d(String type, String msg, String extra) {
        if (LoganManager.getInstance().isEnableLog()) {
            Log.d(type, TextUtils.isEmpty(extra) ? msg : extra + " => " + msg);
        }
        log(msg, extra, 0);
    }

    /**
     * @param msg 打印信息
     * @see #i(String, String, String) extra为空，只记录msg
     */
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    /**
     * 打印 <strong>[类型]: </strong> INFO 级别。
     * 可以根据 <strong>extra</strong> 筛选。
     * 打印传入日志的同时，记录到文件中。
     *
     * @param type  模块（或者中）英文名称（比如：登录，注册，或者EntrustOrderStatusActivity）
     * @param extra 相关信息
     * @param msg   打印信息
     */
    public static void i(String type, String msg, String extra) {
        if (LoganManager.getInstance().isEnableLog()) {
            Log.i(type, TextUtils.isEmpty(extra) ? msg : extra + " => " + msg);
        }
        log(msg, extra, 0);
    }

    /**
     * @param msg 打印信息
     * @see #w(String, String, String) extra为空，只记录msg
     */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * 打印 <strong>[类型]: </strong> WARN 级别。
     * 可以根据 <strong>extra</strong> 筛选。
     * 打印传入日志的同时，记录到文件中。
     *
     * @param type  模块（或者中）英文名称（比如：登录，注册，或者EntrustOrderStatusActivity）
     * @param extra 相关信息
     * @param msg   打印信息
     */
    public static void w(String type, String msg, String extra) {
        if (LoganManager.getInstance().isEnableLog()) {
            Log.w(type, TextUtils.isEmpty(extra) ? msg : extra + " => " + msg);
        }
        // Warnings are written at file level 1.
        log(msg, extra, 1);
    }

    /**
     * @param msg 打印信息
     * @see #e(String, String, String) extra为空，只记录msg
     */
    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * 打印 <strong>[类型]: </strong> ERROR 级别。
     * 可以根据 <strong>extra</strong> 筛选。
     * 打印传入日志的同时，记录到文件中。
     *
     * @param type  模块（或者中）英文名称（比如：登录，注册，或者EntrustOrderStatusActivity）
     * @param extra 相关信息
     * @param msg   打印信息
     */
    public static void e(String type, String msg, String extra) {
        if (LoganManager.getInstance().isEnableLog()) {
            Log.e(type, TextUtils.isEmpty(extra) ? msg : extra + " => " + msg);
        }
        // Errors are written at file level 2.
        log(msg, extra, 2);
    }

    /**
     * This private overload fixes the file type to "Default". The public log overload lets the
     * caller choose the type.
     */
    private static void log(String msg, String extra, @LogLevel int level) {
        Logan.write(msg, "Default", extra, level);
    }

    /**
     * 打印 <strong>INFO</strong> 级别到文件中，日志类型为默认类型。
     *
     * @param type 打印信息
     */
    public static void info(String type) {
        // Despite its name, the single argument is the message, and it is written with extra null
        // and type "Default".
        info(type, null, "Default");
    }

    /**
     * 打印 <strong>INFO</strong> 级别到文件中。
     * 可以根据 <strong>日志类型</strong> 筛选。
     * 开启日志时，会同时打印到Logcat中
     *
     * @param msg   打印信息
     * @param extra 相关信息
     * @param type  日志类型，具体含义有模块来定
     */
    public static void info(String msg, String extra, @LogType String type) {
        log(msg, extra, type, 0);
    }

    /**
     * @param type 打印信息
     * @see #warn(String, String, String)
     */
    public static void warn(String type) {
        warn(type, null, "Default");
    }

    /**
     * 打印 <strong>WARN</strong> 级别到文件中。
     * 可以根据 <strong>日志类型</strong> 筛选。
     * 开启日志时，会同时打印到Logcat中
     *
     * @param msg   打印信息
     * @param extra 相关信息
     * @param type  日志类型，具体含义有模块来定
     */
    public static void warn(String msg, String extra, @LogType String type) {
        log(msg, extra, type, 1);
    }

    /**
     * @param type 打印信息
     * @see #error(String, String, String)
     */
    public static void error(String type) {
        error(type, null, "Default");
    }

    /**
     * 打印 <strong>ERROR</strong> 级别到文件中。
     * 可以根据 <strong>日志类型</strong> 筛选。
     * 开启日志时，会同时打印到Logcat中
     *
     * @param msg   打印信息
     * @param extra 相关信息
     * @param type  日志类型，具体含义有模块来定
     */
    public static void error(String msg, String extra, @LogType String type) {
        log(msg, extra, type, 2);
    }

    /**
     * 打印 <strong>自定义</strong> 级别到文件中。
     * 开启日志时，会同时打印到Logcat中
     *
     * @param msg   打印信息
     * @param extra 相关信息
     * @param type  日志类型
     * @param level 级别
     */
    public static void log(String msg, String extra, @LogType String type, @LogLevel int level) {
        if (LoganManager.getInstance().isEnableLog()) {
            // Logcat always gets the message at verbose level under a fixed tag, whatever the
            // level passed in, and extra is not printed.
            Log.v(TAG, msg);
        }
        Logan.write(msg, type, extra, level);
    }


    /**
     * @deprecated 过时接口
     */
    @Deprecated
    public static boolean flush() {
        return Logan.f();
    }

    /**
     * 立即上传所有文件
     */
    public static void upload() {
        // Starts an upload of all log files right away, without waiting for a schedule.
        Logan.sync();
    }

    /**
     * 获取所有文件，及对应的大小
     */
    public static Map<String, Long> getAllFilesInfo() {
        return Logan.getAllFilesInfo();
    }

    /**
     * Unlike the other methods this one is not static, so it needs a ZMASLog instance.
     */
    public void release() {
        LoganManager.getInstance().release();
    }


    /**
     * 额外数据，会存入到产生的每条日志中
     *
     * @param map
     */
    public static void setExtraParams(Map<String, Object> map) {
        LoganManager.getInstance().setExtraParams(map);
    }

}
