package com.brivitro.router;

/**
 * 路由打开过程的回调
 */
public interface RouterCallback {
    /**
     * 打开前调用，返回true时取消打开
     */
    boolean beforeOpen(String path);

    /**
     * 没有找到路由时调用
     */
    void notFound(String path);

    /**
     * 打开成功后调用
     */
    void afterOpen(String path);
}
