/*
 * Queries the package server for app version records and passes the results to the rest of the
 * package module. getVersions posts the shared request body for a batch of sub-apps and flattens
 * the reply into a per-appKey map cached under package_cache_key. It then notifies the
 * PackageManager subject and queues background downloads for entries that ask to be preloaded.
 * getAppVersion posts the same body for one appKey and hands the bean or the error to the caller's
 * ApplicationCallBack. Both read baseUrl, which enableDebug switches for requests built
 * afterwards.
 */
package com.brivitro.framework.zmas.zpackage.net;

import android.text.TextUtils;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.ISingleKey;
import com.brivitro.framework.network.request.RequestCall;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.base.util.GsonUtil;
import com.brivitro.framework.zmas.zpackage.PackageLog;
import com.brivitro.framework.zmas.zpackage.PackageManager;
import com.brivitro.framework.zmas.zpackage.net.bean.ApplicationBean;
import com.brivitro.framework.zmas.zpackage.net.queue.DownloadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

public class PackageNetHelper {

    private static final String URL_FAT = "https://pkg-test.example";
    private static final String URL_RELEASE = "https://pkg.example";

    /**
     * The zmas.package.host system property overrides the built-in host, so it takes precedence
     * over both the release and the debug default.
     */
    private String baseUrl = System.getProperty("zmas.package.host", URL_RELEASE);

    private static PackageNetHelper instance;

    private PackageNetHelper() {

    }

    /**
     * Lazily creates one shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static PackageNetHelper getInstance() {
        if (instance == null) {
            instance = new PackageNetHelper();
        }
        return instance;
    }

    /**
     * Affects only requests built after this call, because each request concatenates baseUrl at
     * the moment it is made.
     */
    public void enableDebug() {
        this.baseUrl = System.getProperty("zmas.package.host", URL_FAT);
    }

    /**
     * Results arrive through the cache and the observer notification, not through a return value
     * or callback.
     */
    public void getVersions(final String appKey) {
        // Request body is the appKey plus the version, user code and tag map read from
        // PackageManager at call time, serialized to JSON.
        Map map = new HashMap();
        map.put("appKey", appKey);
        map.put("version", PackageManager.getInstance().getVersion());
        map.put("userCode", PackageManager.getInstance().getUserCode());
        map.put("tag", PackageManager.getInstance().getTagMap());
        ZNet.postString().url(baseUrl + "/versions/querySubApps").content(GsonUtil.toJson(map)).mediaType(MediaType.parse("application/json")).execute(new Callback<Response<Map<String, List<ApplicationBean>>>>() {
            // Network failures are only logged; the cache keeps its old contents and observers are
            // not notified.
            public void onError(Exception e) {
                PackageLog.d("AppVersionsError:" + e.getMessage());
            }

            @Override
            public void onResponse(Response<Map<String, List<ApplicationBean>>> response) {
                if (response.isSuccess()) {
                    PackageLog.d("AppVersionsSuccess:" + response.getResult());
                    // Maps each appKey to {type, content, ext}; e.g. a bean with appKey A, type 4
                    // and a version gives A -> {type: 4, content: the version's content, ext: the
                    // version's ext}.
                    Map<String, Map> resultMap = new HashMap();
                    Map<String, List<ApplicationBean>> result = response.getResult();
                    if (result != null && !result.isEmpty()) {
                        Set<String> keys = result.keySet();
                        // The reply groups beans under keys that are ignored here; if the same
                        // appKey appears in two groups, the later entry overwrites the earlier
                        // one.
                        for (String key : keys) {
                            List<ApplicationBean> beans = result.get(key);
                            if (beans != null && !beans.isEmpty()) {
                                for (ApplicationBean bean : beans) {
                                    ApplicationBean.Version version = bean.getVersion();
                                    Map map = new HashMap();
                                    map.put("type", bean.getType());
                                    // Without a version only type is stored, and no preload is
                                    // attempted.
                                    if (null != version) {
                                        map.put("content", version.getContent());
                                        map.put("ext", version.getExt());
                                    }
                                    resultMap.put(bean.getAppKey(), map);
                                    if (TextUtils.equals(bean.getType(), "4") && bean.getVersion() != null) {
                                        // Passes the bean's Map content, which holds the preLoad
                                        // flag, and the version's ext, which holds the download
                                        // address.
                                        preLoad(bean.getContent(), bean.getVersion().getExt());
                                    }
                                }
                            }
                        }
                    }
                    // Written on every successful reply, so an empty result replaces the previous
                    // cache with an empty map.
                    ZCache.putString("package_cache_key", GsonUtil.toJson(resultMap));
                    // Observers are notified only after the cache is written, so they read the new
                    // data.
                    PackageManager.getInstance().getSubject().notifyObserver();
                } else {
                    PackageLog.d("AppVersionsError:" + response.getMessage());
                }
            }
        });
    }

    /**
     * Queues a download only when content has preLoad set to Boolean true and ext is JSON with a
     * non-empty androidUrl; the task has no callback, so its outcome is not reported anywhere.
     */
    private void preLoad(Map content, String ext) {
        if (null != content && content.containsKey("preLoad") && !TextUtils.isEmpty(ext)) {
            Object preLoad = content.get("preLoad");
            if (preLoad == null || !(boolean) preLoad) {
                return;
            }
            Map map = GsonUtil.parse(ext, HashMap.class);
            if (null != map && map.containsKey("androidUrl")) {
                String androidUrl = (String) map.get("androidUrl");
                if (TextUtils.isEmpty(androidUrl)) {
                    return;
                }
                DownloadManager.getInstance().addDownloadTask(androidUrl, null);
            }

        }
    }

    /**
     * Unlike getVersions, this reports to the caller and never touches the cache; with a null
     * callback, errors are only logged.
     */
    public void getAppVersion(final String appKey, final ApplicationCallBack applicationCallBack) {
        Map map = new HashMap();
        map.put("appKey", appKey);
        map.put("version", PackageManager.getInstance().getVersion());
        map.put("userCode", PackageManager.getInstance().getUserCode());
        map.put("tag", PackageManager.getInstance().getTagMap());
        // The single key equals the request URL, so it is identical for every call with this
        // appKey and baseUrl.
        ZNet.postString().url(baseUrl + "/versions/" + appKey).mediaType(MediaType.parse("application/json")).content(GsonUtil.toJson(map)).isSingle(true).singleKey(new ISingleKey() {
            @Override
            public String getSingleKey(RequestCall requestCall) {
                return baseUrl + "/versions/" + appKey;
            }
        }).execute(new Callback<Response<ApplicationBean>>() {
            public void onError(Exception e) {
                PackageLog.d("AppVersionsError:" + e.getMessage());
                if (applicationCallBack != null) {
                    applicationCallBack.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponse(Response<ApplicationBean> response) {
                PackageLog.d("AppVersionsSuccess:" + response.toString());
                if (applicationCallBack != null) {
                    // A reply that arrives but is not marked successful is reported as a failure
                    // carrying the server's message.
                    if (response.isSuccess()) {
                        applicationCallBack.onResult(response.getResult());
                    } else {
                        applicationCallBack.onFail(response.getMessage());
                    }
                }
            }
        });
    }

}
