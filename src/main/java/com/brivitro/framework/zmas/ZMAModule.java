package com.brivitro.framework.zmas;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请在使用时 ZMAModule.FEEDBACK | ZMAModule.CAT
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ZMAModule {

    /**
     * 反馈模块
     */
    int FEEDBACK = 0x01;

    /**
     * 日志模块
     */
    int LOG = 0x02;

    /**
     * 大数据模块
     */
    int CAT = 0x04;

    /**
     * 基础包模块
     */
    int PACKAGE = 0x08;

}
