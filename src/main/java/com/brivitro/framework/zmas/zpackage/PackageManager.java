/*
 * Holds the package module's state as a lazily created shared instance: the app key, the enable
 * flag, user tags and an observer subject. init must run first with the Application, because the
 * version lookup, ZCache and getApplication depend on it. refreshData fetches remote data through
 * PackageNetHelper; it is called directly by the timer task or through the throttled
 * refreshDataTimer. getAppValue reads values back from the JSON string cached under CACHE_KEY and
 * reads each tag's entry according to its type code. loadFile hands URLs to DownloadManager, and
 * clearCache removes both the cached JSON and the downloaded files.
 */
package com.brivitro.framework.zmas.zpackage;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.base.util.GsonUtil;
import com.brivitro.framework.zmas.zpackage.net.ApplicationCallBack;
import com.brivitro.framework.zmas.zpackage.net.PackageNetHelper;
import com.brivitro.framework.zmas.zpackage.net.queue.DownloadManager;
import com.brivitro.framework.zmas.zpackage.observer.AppValueSubject;
import com.brivitro.framework.zmas.zpackage.observer.Observer;
import com.brivitro.framework.zmas.zpackage.observer.Subject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageManager {
    private static PackageManager instance;
    private Application application;

    /**
     * 20000 ms, i.e. 20 seconds: the minimum gap between refreshes triggered by refreshDataTimer.
     */
    private static final int REFRESH_TIME_THRESHOLD = 1000 * 20;

    /**
     * Stays "1.0.0" if the package info lookup in init fails.
     */
    private String version = "1.0.0";
    private static final String OSVERSION = "osVersion";
    private static final String USERCODE = "userCode";
    private static final String USERID = "userId";
    private static final String SITECODE = "site";
    private static final String LANG = "lang";
    /**
     * Starts at 0, so the first refreshDataTimer call always passes the threshold.
     */
    private long upLoadTime;

    private Map<String, Object> tagMap;
    private Map<String, Object> extraMap;

    public static final String CACHE_KEY = "package_cache_key";
    public static final String CACHE_CONTENT = "content";
    public static final String CACHE_TYPE = "type";
    public static final String CACHE_EXT = "ext";

    /**
     * Compared with the "type" field of each cached tag entry in getAppValue to choose how its
     * content is read.
     */
    public static final String CONFIG_TAG = "5";
    public static final String RESOURCE_TAG = "6";
    public static final String RN_TAG = "4";

    private String appKey;
    private String userCode;

    /**
     * Stays false until init or enableUse(true) runs; while false, refreshes do nothing, lookups
     * return defaults and getAppVersions fails.
     */
    private boolean enableUse = false;

    private Subject subject;

    private PackageManager() {
        tagMap = new HashMap<>();
        subject = new AppValueSubject();
    }

    public static PackageManager getInstance() {
        if (instance == null) {
            instance = new PackageManager();
        }
        return instance;
    }

    public void init(Application application, String appKey, boolean debug) {
        this.application = application;
        this.enableUse = true;
        this.appKey = appKey;
        init();
        // getAppValue and clearCache read and remove cache entries through ZCache, so it must be
        // initialised here.
        ZCache.init(application);
        if (debug) {
            enableDebug();
        }
    }

    public Application getApplication() {
        return application;
    }

    public void enableUse(boolean enable) {
        this.enableUse = enable;
    }

    public boolean isEnableUse() {
        return enableUse;
    }

    private void init() {
        try {
            // Reads the host app's versionName; if the package is not found, version keeps its
            // previous value.
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tagMap.put(OSVERSION, DeviceUtil.getSystemVersion());
    }

    public void enableLog(boolean enable) {
        PackageLog.debug = enable;
    }


    public void enableDebug() {
        PackageNetHelper.getInstance().enableDebug();
    }


    public void setUserId(String userId) {
        tagMap.put(USERID, userId);
    }

    /**
     * 设置用户code
     */
    public void setUserCode(String userCode) {
        tagMap.put(USERCODE, userCode);
        this.userCode = userCode;
    }


    /**
     * 设置站点code
     */
    public void setSiteCode(String siteCode) {
        tagMap.put(SITECODE, siteCode);
    }


    public String getUserCode() {
        return userCode;
    }

    public Map getTagMap() {
        // Copies tagMap and then overlays extraMap, so an extra entry wins over a base tag with
        // the same key; the caller gets a new map.
        Map result = new HashMap(tagMap);
        if (extraMap != null) {
            result.putAll(extraMap);
        }
        return result;
    }

    public void setExtraMap(Map<String, Object> value) {
        // Stores the caller's map reference, so later changes to that map show up in getTagMap.
        this.extraMap = value;
    }

    public String getVersion() {
        return version;
    }

    public void refreshData() {
        if (isEnableUse()) {
            PackageNetHelper.getInstance().getVersions(appKey);
        }
    }

    public void refreshDataTimer() {
        if (isEnableUse()) {
            // Example: with the last refresh at 100000 ms, a call at 115000 ms is skipped (15000 <
            // 20000), while a call at 120000 ms refreshes.
            if (System.currentTimeMillis() - upLoadTime >= REFRESH_TIME_THRESHOLD) {
                refreshData();
                // The timestamp is taken after refreshData returns, not when the response arrives.
                upLoadTime = System.currentTimeMillis();
            }
        }
    }

    public void getAppVersions(String appKey, ApplicationCallBack callBack) {
        if (isEnableUse()) {
            PackageNetHelper.getInstance().getAppVersion(appKey, callBack);
        } else {
            if (callBack != null) {
                // When the module is disabled, a non-null callback is failed at once instead of
                // being left waiting.
                callBack.onFail("Function closed");
            }
        }
    }


    /**
     * @return 如果不存在的tag或者key则返回null
     */
    public <T> T getAppValue(String tag, String key) {
        return getAppValue(tag, key, null);
    }


    /**
     * @return 如果不存在的tag或者key，则返回默认值
     */
    public <T> T getAppValue(String tag, String key, T defaultValue) {
        if (!isEnableUse()) {
            return defaultValue;
        }
        // The cached string is a JSON object keyed by tag; each entry holds "type", "content" and,
        // for RN entries, "ext".
        String content = ZCache.getString(CACHE_KEY, "");
        if (!TextUtils.isEmpty(content)) {
            Map map = GsonUtil.parse(content, HashMap.class);
            if (map != null) {
                Map datas = (Map) map.get(tag);
                if (datas != null) {
                    T result = null;
                    String type = (String) datas.get(CACHE_TYPE);
                    String value = (String) datas.get(CACHE_CONTENT);
                    if (TextUtils.equals(type, CONFIG_TAG)) {
                        // Config content is a JSON object, and the key is looked up in it
                        // directly.
                        Map configData = GsonUtil.parse(value, HashMap.class);
                        if (configData != null) {
                            result = (T) configData.get(key);
                        }
                    } else if (TextUtils.equals(type, RESOURCE_TAG)) {
                        // Resource content is a JSON array; the first item whose "name" equals key
                        // supplies its "file" value, e.g. [{"name":"logo","file":"/a.png"}] with
                        // key "logo" gives "/a.png".
                        List<Map> resourceData = GsonUtil.parse(value, List.class);
                        if (resourceData != null && !resourceData.isEmpty()) {
                            for (Map info : resourceData) {
                                if (TextUtils.equals((String) info.get("name"), key)) {
                                    result = (T) info.get("file");
                                    break;
                                }
                            }
                        }
                    } else if (TextUtils.equals(type, RN_TAG)) {
                        Map configData = GsonUtil.parse(value, HashMap.class);
                        if (configData != null && configData.containsKey(key)) {
                            result = (T) configData.get(key);
                        }

                        // For RN entries, a key missing from the content is looked up in the "ext"
                        // JSON object instead.
                        if (result == null) {
                            String rnGlobal = (String) datas.get(CACHE_EXT);
                            if (rnGlobal != null) {
                                Map extra = GsonUtil.parse(rnGlobal, HashMap.class);
                                if (extra != null && extra.containsKey(key)) {
                                    result = (T) extra.get(key);
                                }
                            }
                        }
                    }

                    // A missing key, a null value or an unknown type code all fall back to
                    // defaultValue.
                    if (result == null) {
                        result = defaultValue;
                    }

                    return result;
                }
            }
        }
        // Reached when the cache is empty, the cached JSON does not parse to a map, or the tag is
        // absent.
        return defaultValue;
    }


    /**
     * 增加一个监听tag的观察者
     */
    public <T> void addObserver(Observer<T> observer) {
        if (observer != null) {
            subject.add(observer);
        }
    }

    public <T> void removeObserver(Observer<T> observer) {
        if (observer != null) {
            subject.remove(observer);
        }
    }

    public Subject getSubject() {
        return subject;
    }

    /**
     * 将给定url的文件交给下载队列加载
     */
    public void loadFile(String url, LoadFileCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            // When url is empty, the callback is never called; the request is only logged.
            DownloadManager.getInstance().addDownloadTask(url, callback);
        } else {
            PackageLog.e("文件加载地址为空：" + url);
        }
    }

    public void clearCache() {
        // Removing the cached JSON makes getAppValue return defaults until the cache is filled
        // again.
        ZCache.remove(CACHE_KEY);
        File downloadDir = DownloadManager.getInstance().getDownloadDir();
        if (downloadDir.exists()) {
            for (File file : downloadDir.listFiles()) {
                file.delete();
            }
        }
    }

}
