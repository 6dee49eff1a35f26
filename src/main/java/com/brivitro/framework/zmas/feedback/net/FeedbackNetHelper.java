/*
 * Talks to the feedback service through ZNet. uploadFile posts attachments as multipart along with
 * the appKey and reports the file name the server returns. submit posts a JSON body with the type,
 * the content, that file name and user and device fields from FeedBackManager. When there are
 * attachments, the caller uploads first and passes the result into submit. Outcomes reach the
 * caller only through the callback interfaces.
 */
package com.brivitro.framework.zmas.feedback.net;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.builder.FileBuilder;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.base.util.GsonUtil;
import com.brivitro.framework.zmas.feedback.FeedBackManager;
import com.brivitro.framework.zmas.feedback.FeedbackLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 意见反馈服务：上传附件得到文件名，再提交意见。
 * 服务地址可由系统属性 zmas.feedback.host 指定。
 */
public class FeedbackNetHelper {
    private static final String URL_RELEASE = "https://feedback.example";
    private static final String URL_FAT = "https://feedback-test.example";
    private static final String ERROR_MSG = "提交失败，请稍后重试！";

    private static FeedbackNetHelper instance;

    /**
     * If the system property zmas.feedback.host is set, it overrides both addresses; enableDebug
     * only changes the fallback.
     */
    private String baseUrl = System.getProperty("zmas.feedback.host", URL_RELEASE);

    private FeedbackNetHelper() {
    }

    public static FeedbackNetHelper getInstance() {
        if (instance == null) {
            instance = new FeedbackNetHelper();
        }
        return instance;
    }

    public void enableDebug() {
        baseUrl = System.getProperty("zmas.feedback.host", URL_FAT);
    }

    /**
     * 提交无附件的意见
     */
    public void submit(String type, String content, OpinionSubmitCallBack callBack) {
        // Passes a null fileName, for feedback without attachments.
        submit(null, type, content, callBack);
    }

    /**
     * @param fileName uploadFile返回的附件文件名
     */
    public void submit(String fileName, String type, String content, final OpinionSubmitCallBack callBack) {
        FeedBackManager manager = FeedBackManager.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", manager.getAppKey());
        map.put("userId", manager.getUserId());
        map.put("deviceId", manager.getDeviceId());
        map.put("version", manager.getVersion());
        map.put("type", type);
        map.put("content", content);
        map.put("fileName", fileName);
        map.put("extra", manager.getExtraParams());
        // Gson turns the map into the request body, which is posted to baseUrl plus
        // /feedback/submit.
        ZNet.postString().url(baseUrl + "/feedback/submit").content(GsonUtil.toJson(map))
                .mediaType(MediaType.parse("application/json"))
                .execute(new Callback<Response<Object>>() {
                    @Override
                    public void onError(Exception e) {
                        FeedbackLog.e("SubmitError:" + e.getMessage());
                        // A transport error shows a fixed user-facing message instead of the
                        // exception text.
                        callBack.onFail(ERROR_MSG);
                    }

                    @Override
                    public void onResponse(Response<Object> response) {
                        FeedbackLog.d("Submit:" + response);
                        if (response.isSuccess()) {
                            callBack.onSuccess();
                        } else {
                            // A refusal from the service passes the server's own message to the
                            // caller.
                            callBack.onFail(response.getMessage());
                        }
                    }
                });
    }

    /**
     * 上传附件，成功时回调服务端返回的文件名
     */
    public void uploadFile(List<File> files, final FileUpLoadCallBack callBack) {
        // files must not be null. Every file is added under the same form field, file, with its
        // own name as the file name.
        FileBuilder builder = ZNet.upLoad().url(baseUrl + "/feedback/upload")
                .addParams("appKey", FeedBackManager.getInstance().getAppKey());
        for (File file : files) {
            builder.addFile("file", file.getName(), file);
        }
        builder.execute(new Callback<Response<String>>() {
            @Override
            public void onError(Exception e) {
                FeedbackLog.e("UploadError:" + e.getMessage());
                // Unlike submit, a transport error here passes on the raw exception message.
                callBack.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Response<String> response) {
                FeedbackLog.d("Upload:" + response);
                if (response.isSuccess()) {
                    // result is the server-side file name, to be handed to submit.
                    callBack.onSuccess(response.getResult());
                } else {
                    callBack.onFail(response.getMessage());
                }
            }
        });
    }

    public interface OpinionSubmitCallBack {
        void onSuccess();

        void onFail(String msg);
    }

    public interface FileUpLoadCallBack {
        void onSuccess(String fileName);

        void onFail(String msg);
    }
}
