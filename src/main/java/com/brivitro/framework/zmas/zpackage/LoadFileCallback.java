/*
 * Callbacks for loading one file: a progress fraction with the total size, the local path on
 * success, or the exception on failure.
 */
package com.brivitro.framework.zmas.zpackage;

/**
 * 文件加载回调，均在主线程
 */
public interface LoadFileCallback {
    /**
     * @param path 本地文件路径
     */
    void onSuccess(String path);

    /**
     * @param progress 进度 0~1
     * @param total    文件总字节数
     */
    void onProgress(float progress, long total);

    void onError(Exception e);
}
