/*
 * Integer constants for log severity. With source retention, the IntDef lets lint check arguments
 * at compile time only.
 */
package com.brivitro.framework.zmas.log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 写入日志文件的级别
 */
@IntDef({LogLevel.INFO, LogLevel.WARN, LogLevel.ERROR})
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
    int INFO = 0;
    int WARN = 1;
    int ERROR = 2;
}
