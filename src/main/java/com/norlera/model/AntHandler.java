/*
 * Sits between the page bridge and the device screens. Each Message's what selects the action, and
 * its obj carries either the page callback or a video path. Most actions go to HandlerEvent, while
 * playback goes straight to IntentUtil. The Activity must forward its onActivityResult here, or
 * HandlerEvent never answers a waiting page.
 */
package com.norlera.model;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.norlera.AntzbActivity;
import com.norlera.model.impl.HandlerEvent;
import com.norlera.utils.IntentUtil;

import java.lang.ref.WeakReference;

/**
 * 在主线程处理 BaseAntJsInterface 发来的拍照、相册、录像、播放与提交消息，
 * 具体动作与页面结果交给 HandlerEvent，结果经消息带来的 CompletionHandler 回给网页。
 */
public class AntHandler extends Handler {

    /**
     * The Activity is held weakly so it can be collected after it finishes. Messages that arrive
     * after that find null and are dropped.
     */
    private WeakReference<AntzbActivity> mActivityWeakReference;
    private HandlerEvent mHandlerEvent;

    public AntHandler(AntzbActivity activity, WebView webView, HandlerEvent handlerEvent) {
        // Bound to the main looper, so actions run on the UI thread even when the bridge posts
        // messages from another thread.
        super(Looper.getMainLooper());
        mActivityWeakReference = new WeakReference<>(activity);
        mHandlerEvent = handlerEvent;
    }

    @Override
    public void handleMessage(Message msg) {
        AntzbActivity activity = mActivityWeakReference.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            // The plain and mixed variants share one call. HandlerEvent reads msg.what again to
            // choose the request code.
            case BaseAntJsInterface.TAKE_PHOTO:
            case BaseAntJsInterface.TAKE_PHOTO_MIX:
                mHandlerEvent.takePhoto(activity, msg);
                break;
            case BaseAntJsInterface.TAKE_PHOTO_ALBUM:
                mHandlerEvent.openAlbum(activity, msg);
                break;
            case BaseAntJsInterface.RECORD_VIDEO:
            case BaseAntJsInterface.RECORD_VIDEO_MIX:
                mHandlerEvent.recordVideo(activity, msg);
                break;
            case BaseAntJsInterface.PLAY_VIDEO:
                // For PLAY_VIDEO, msg.obj is the video path string, not a callback.
                IntentUtil.playVideo(activity, (String) msg.obj);
                break;
            case BaseAntJsInterface.SUBMIT_TASK:
            case BaseAntJsInterface.SUBMIT_ALL_TASK:
                mHandlerEvent.submitTask(activity, msg);
                break;
            // Unknown message codes are ignored.
            default:
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AntzbActivity activity = mActivityWeakReference.get();
        if (activity != null) {
            mHandlerEvent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
