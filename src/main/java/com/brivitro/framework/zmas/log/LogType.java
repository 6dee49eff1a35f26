/*
 * String constants for log types. With source retention, the StringDef lets lint flag other
 * strings but adds no runtime check.
 */
package com.brivitro.framework.zmas.log;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志类型，可按类型筛选
 */
@StringDef({LogType.DEFAULT, LogType.PUSH})
@Retention(RetentionPolicy.SOURCE)
public @interface LogType {
    String DEFAULT = "Default";
    /**
     * 推送埋点
     */
    String PUSH = "Push";
}
