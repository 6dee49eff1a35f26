/*
 * Stores push values in the private "zpush_data" SharedPreferences file through a single shared
 * instance. Each access looks up the preferences through PushManager's context, so PushManager
 * must have a context before any call.
 */
package com.brivitro.framework.push.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitro.framework.push.PushManager;

/**
 * 推送数据的本地存储（注册id、用户id）
 */
public class DataManager {

    private static final String SP_NAME = "zpush_data";

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    private SharedPreferences getSp() {
        // Fetched on every call rather than cached. It depends on
        // PushManager.getInstance().getContext() being non-null.
        return PushManager.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() saves asynchronously. A getString that follows still sees the new value, because
        // the in-memory copy is updated immediately.
        getSp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives "" rather than null, so callers should test for emptiness.
        return getSp().getString(key, "");
    }

    public void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
