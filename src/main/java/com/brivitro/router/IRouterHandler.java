/*
 * One hook with no arguments or result; the implementation registers its handler classes as a side
 * effect.
 */
package com.brivitro.router;

/**
 * 路由类实现此接口，在injectHandler中调用ZRouterManager.injectHandler注册处理类
 */
public interface IRouterHandler {
    void injectHandler();
}
