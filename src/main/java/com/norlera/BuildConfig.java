package com.norlera;

/**
 * 构建信息，LogUtils 按 DEBUG 决定是否打日志。Maven 构建的是调试版。
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
