/*
 * Subclasses inherit IntentService's single worker thread, where the synchronous upload and submit
 * calls can run. call is the hook that delivers their results. missionActionType stays 0 until a
 * subclass sets it.
 */
package com.norlera.service;

import android.app.IntentService;

import com.norlera.http.AliyunPartHttp;

/**
 * 异步任务服务的父类：持有媒体上传与当前任务类型(1 单个提交，2 全部提交)
 */
public abstract class AsynMissionIntentService extends IntentService {

    protected AliyunPartHttp aliyunPartHttp = new AliyunPartHttp();
    protected int missionActionType;

    public AsynMissionIntentService(String name) {
        super(name);
    }

    public abstract void call(Object result);
}
