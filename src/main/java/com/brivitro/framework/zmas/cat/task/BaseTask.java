/*
 * Base for reporting tasks. The constructor records shared context (page path, user, device,
 * network, app key, channel) into a data map when the task is created. run, on whichever thread
 * executes it, lets a subclass add its own fields through initData and then inserts the record
 * through DBManager under moduleId, type and metricKey.
 */
package com.brivitro.framework.zmas.cat.task;

import android.text.TextUtils;

import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.base.util.NetworkUtil;
import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.page.PagePathManager;

import java.util.HashMap;
import java.util.Map;

abstract class BaseTask implements Runnable {
    protected final String defaultModuleId = "_default";
    protected final String moduleId;
    protected final String metricKey;
    protected final String type;
    protected final Map<String, Object> data;

    public BaseTask(String moduleId, String metricKey, String type, Map<String, Object> args) {
        // A null or empty module id becomes "_default", both in the field and in the stored
        // record.
        if (TextUtils.isEmpty(moduleId)) {
            moduleId = defaultModuleId;
        }
        this.moduleId = moduleId;
        this.metricKey = metricKey;
        this.type = type;
        this.data = new HashMap<>();
        if (args == null) {
            args = new HashMap<>();
        }
        // When the caller passes a map, the extra params are written into that same map and
        // replace any keys with the same names.
        args.putAll(CatManager.getInstance().getExtraParams());
        this.data.put("args", args);
        // The path is read here rather than in run, so it reflects the pages visited when the task
        // was created.
        this.data.put("path", PagePathManager.getInstance().getPath());
        this.data.put("userId", CatManager.getInstance().getUserId());
        this.data.put("userName", CatManager.getInstance().getUserName());
        this.data.put("moduleId", moduleId);
        this.data.put("net", NetworkUtil.getNetworkState(CatManager.getInstance().application));
        this.data.put("systemVersion", AppUtil.getVersion(CatManager.getInstance().application));
        this.data.put("device", DeviceUtil.getModel());
        this.data.put("deviceId", DeviceUtil.getDeviceId(CatManager.getInstance().application));
        this.data.put("appKey", CatManager.getInstance().getAppKey());
        this.data.put("channel", CatManager.getInstance().getChannelName());
    }

    @Override
    public void run() {
        // When reporting is disabled, the task does nothing and the record is dropped.
        if (CatManager.getInstance().isEnableUse()) {
            initData(this.data);
            DBManager.getInstance().insert(moduleId,type, metricKey, data);
        }
    }

    abstract void initData(Map<String, Object> data);
}
