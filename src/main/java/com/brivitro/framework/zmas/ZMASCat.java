package com.brivitro.framework.zmas;

import com.brivitro.framework.zmas.cat.CatManager;

import java.util.Map;

/**
 * @see CatManager
 * 大数据埋点
 */
public class ZMASCat {
    /**
     * 进入页面（activity，fragment，或者某个view）
     *
     * @param target 页面，或者视图
     */
    public static void enterPage(Object target) {
        CatManager.getInstance().enterPage(target);
    }

    /**
     * 离开页面（activity，fragment，或者某个view）
     *
     * @param target 页面，或者视图
     */
    public static void leavePage(Object target) {
        CatManager.getInstance().leavePage(target);
    }

    /**
     * 事件
     * <p>
     * 与{@link #updateArgs(Object, Map)}配合使用可以添加自定义参数
     *
     * @param event 事件名称
     */
    public static void event(String event) {
        // The host is passed as null, so event is not tied to any page's arguments set through
        // updateArgs(host, ...).
        CatManager.getInstance().addEvent(null, event, null);
    }

    /**
     * 事件
     * <p>
     * 与{@link #updateArgs(Object, Map)}配合使用可以添加自定义参数
     *
     * @param event 事件名称
     * @param map   额外的参数
     */
    public static void event(String event, Map<String, Object> map) {
        CatManager.getInstance().addEvent(null, event, map);
    }

    /**
     * 事件
     * <p>
     * 与{@link CatManager#updateArgs(Object, String, String, Map)}配合使用可以添加自定义参数
     *
     * @param host  记录事件的宿主，一般为activity或者fragment或者view
     * @param event 事件名称
     */
    public static void event(Object host, String event) {
        CatManager.getInstance().addEvent(host, event, null);
    }

    /**
     * 事件
     * <p>
     * 与{@link CatManager#updateArgs(Object, String, String, Map)}配合使用可以添加自定义参数
     *
     * @param host  记录事件的宿主，一般为activity或者fragment或者view
     * @param event 事件名称
     * @param map   额外的参数
     */
    public static void event(Object host, String event, Map<String, Object> map) {
        CatManager.getInstance().addEvent(host, event, map);
    }

    /**
     * 事件
     *
     * @param event 事件名称
     */
    public static void custom(String event) {
        // custom calls go to addCustomEvent, which is a different CatManager path from event, even
        // when the arguments are the same.
        CatManager.getInstance().addCustomEvent(null, event, null);
    }

    /**
     * 事件
     *
     * @param event 事件名称
     * @param map   额外的参数
     */
    public static void custom(String event, Map<String, Object> map) {
        CatManager.getInstance().addCustomEvent(null, event, map);
    }

    /**
     * 事件
     *
     * @param host  记录事件的宿主，一般为activity或者fragment或者view
     * @param event 事件名称
     */
    public static void custom(Object host, String event) {
        CatManager.getInstance().addCustomEvent(host, event, null);
    }

    /**
     * 事件
     *
     * @param host  记录事件的宿主，一般为activity或者fragment或者view
     * @param event 事件名称
     * @param map   额外的参数
     */
    public static void custom(Object host, String event, Map<String, Object> map) {
        CatManager.getInstance().addCustomEvent(host, event, map);
    }

    /**
     * 开始记录一个耗时的操作
     * <p>
     * 成对调用
     *
     * @param flag  标记id
     * @param event 时间值
     */
    public static void startDuration(String flag, long event) {
        // The same flag must be passed to usageDuration to close this measurement.
        CatManager.getInstance().startDuration(flag, event);
    }

    /**
     * 结束记录一个耗时的操作
     * <p>
     * 成对调用
     *
     * @param flag  标记id
     * @param event 时间值
     */
    public static void usageDuration(String flag, long event) {
        CatManager.getInstance().usageDuration(flag, event);
    }

    /**
     * 添加额外的参数，会与所有的日志内容一同提交
     *
     * @param map 参数集合
     */
    public static void setExtraParams(Map<String, Object> map) {
        CatManager.getInstance().setExtraParams(map);
    }

    /**
     * 更新参数
     *
     * @param host 记录事件的宿主，一般为activity或者fragment或者view
     * @param map  参数集合
     */
    public static void updateArgs(Object host, Map<String, Object> map) {
        // key and label are passed as null. Use the four-argument overload to set them.
        CatManager.getInstance().updateArgs(host, null, null, map);
    }

    /**
     * 更新参数
     *
     * @param host  记录事件的宿主，一般为activity或者fragment或者view
     * @param key   更新参数对应的id
     * @param label 更新参数对应的label
     * @param map   参数集合
     */
    public static void updateArgs(Object host, String key, String label, Map<String, Object> map) {
        CatManager.getInstance().updateArgs(host, key, label, map);
    }

    /**
     * 清空参数
     * @param host 参数所属的host
     */
    public static void clearArgs(Object host) {
        // Clears only the arguments stored for this host.
        CatManager.getInstance().clearArgs(host);
    }
}
