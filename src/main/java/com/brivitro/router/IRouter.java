/*
 * One hook with no arguments or result; the implementation does its page registration as a side
 * effect.
 */
package com.brivitro.router;

/**
 * 路由类实现此接口，在injectActivity中调用ZRouterManager.injectActivity注册页面
 */
public interface IRouter {
    void injectActivity();
}
