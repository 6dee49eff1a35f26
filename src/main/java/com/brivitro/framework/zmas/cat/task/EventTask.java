/*
 * Records a named event. The event name is the metric key and is stored together with the page
 * name under the "event" type.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class EventTask extends BaseTask {
    private static final String TASK_TYPE = "event";

    private final String pageName;
    private final String eventName;

    public EventTask(String eventName,String moduleId, String pageName, Map<String, Object> args) {
        super(moduleId, eventName, TASK_TYPE, args);
        this.eventName = eventName;
        this.pageName = pageName;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("eventName", eventName);
        data.put("pageName", pageName);
    }
}
