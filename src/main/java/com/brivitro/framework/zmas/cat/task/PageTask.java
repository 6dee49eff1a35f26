/*
 * Records a page report under the "page" type. The page name is the metric key and is stored
 * together with portTime.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class PageTask extends BaseTask {
    private static final String TASK_TYPE = "page";
    private final long portTime;

    public PageTask(String moduleId,String pageName, long portTime, Map<String, Object> args) {
        super(moduleId,pageName, TASK_TYPE, args);
        this.portTime = portTime;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("portTime", portTime);
        data.put("pageName", metricKey);
    }
}
