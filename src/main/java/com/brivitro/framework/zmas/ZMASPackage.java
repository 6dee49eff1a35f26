package com.brivitro.framework.zmas;

import com.brivitro.framework.zmas.zpackage.LoadFileCallback;
import com.brivitro.framework.zmas.zpackage.PackageManager;
import com.brivitro.framework.zmas.zpackage.net.ApplicationCallBack;
import com.brivitro.framework.zmas.zpackage.observer.Observer;

import java.util.Map;

/**
 * @see PackageManager
 * 基础包对接
 */
public class ZMASPackage {

    /**
     * @param appKey    业务key
     * @param fieldName 目标的变量名
     * @param def       默认值
     * @param <T>       返回值类型
     */
    public static <T> T getValue(String appKey, String fieldName, T def) {
        // def is also the value that fixes the type T of the result.
        return PackageManager.getInstance().getAppValue(appKey, fieldName, def);
    }

    /**
     * @param appKey   业务key
     * @param callback 回调
     */
    public static void queryAppValue(String appKey, ApplicationCallBack callback) {
        PackageManager.getInstance().getAppVersions(appKey, callback);
    }

    /**
     * @param observer 回调的观察者
     * @param <T>      返回值类型
     * @see #removeObserver(Observer)
     */
    public static <T> void addObserver(Observer<T> observer) {
        // Observers stay registered until removeObserver is called with the same instance.
        PackageManager.getInstance().addObserver(observer);
    }

    /**
     * @param observer 观察者
     * @param <T>      返回值类型
     * @see #addObserver(Observer)
     */
    public static <T> void removeObserver(Observer<T> observer) {
        PackageManager.getInstance().removeObserver(observer);
    }

    /**
     * 请在登录时调用，保障数据最新
     *
     * @param map 额外的数据，会保存到每次更新的请求中
     */
    public static void setExtraParams(Map<String, Object> map) {
        // Call this at login. Each later update request carries this map.
        PackageManager.getInstance().setExtraMap(map);
    }

    /**
     * 重新刷新全部数据，与页面跳转并无关系，所以您可以在启动页调用，或者保障每日数据更新
     */
    public static void refresh() {
        // Reloads all data regardless of navigation, so it can run on the launch screen or once a
        // day.
        PackageManager.getInstance().refreshData();
    }

    /**
     * @param url      文件路径
     * @param callBack 回调
     */
    public static void loadFile(String url, LoadFileCallback callBack) {
        PackageManager.getInstance().loadFile(url, callBack);
    }
}
