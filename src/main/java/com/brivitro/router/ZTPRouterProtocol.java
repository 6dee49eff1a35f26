/*
 * Handler contract: given the calling context and the RouterRequest, the implementation acts on
 * the route.
 */
package com.brivitro.router;

import android.content.Context;

/**
 * 路由处理类需实现此接口并有无参构造方法
 */
public interface ZTPRouterProtocol {
    void onHandler(Context context, RouterRequest request);
}
