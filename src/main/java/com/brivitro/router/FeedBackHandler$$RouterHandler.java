/*
 * Registers FeedBackHandler as the handler for one fixed route key when ZRouterManager.init finds
 * this class by scanning.
 */
package com.brivitro.router;

import com.brivitro.framework.zmas.handler.FeedBackHandler;

public class FeedBackHandler$$RouterHandler implements IRouterHandler {
    @Override
    public void injectHandler() {
        ZRouterManager.getInstance().injectHandler("https://www.zto.zmas/feedback", FeedBackHandler.class);
    }
}
