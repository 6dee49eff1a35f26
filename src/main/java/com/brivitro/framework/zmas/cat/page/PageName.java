/*
 * Runtime-retained annotation for page classes that gives a display name and a module id; both
 * default to the empty string when omitted.
 */
package com.brivitro.framework.zmas.cat.page;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面名称与模块id，标注在Activity、Fragment等页面类上，由PageNameManager扫描
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageName {
    String name() default "";

    String moduleId() default "";
}
