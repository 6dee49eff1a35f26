/*
 * Router handler that either uploads the logs or opens the feedback screen, depending on the
 * upload parameter.
 */
package com.brivitro.framework.zmas.handler;

import android.content.Context;

import com.brivitro.framework.zmas.ZMASLog;
import com.brivitro.framework.zmas.feedback.FeedBackManager;
import com.brivitro.router.RouterRequest;
import com.brivitro.router.ZTPRouterProtocol;

/**
 * 路由 https://www.zto.zmas/feedback 的处理类：打开意见反馈界面；
 * 反馈提交成功后以 ?upload=true 打开时，立即上传日志文件
 */
public class FeedBackHandler implements ZTPRouterProtocol {

    @Override
    public void onHandler(Context context, RouterRequest request) {
        // Only the exact string true triggers the upload; a missing or different value opens the
        // feedback screen.
        if ("true".equals(request.params.get("upload"))) {
            ZMASLog.upload();
        } else {
            FeedBackManager.getInstance().startFeedback();
        }
    }
}
