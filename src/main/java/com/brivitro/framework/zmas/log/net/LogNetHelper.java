/*
 * Asks the log server for the pull status of the current app key and user, and uploads local logs
 * through Logan when the server reports false. Each step starts the next one from its callback:
 * sendLog, then uploadLog, then updateStatus, which posts status true once the upload has
 * succeeded. Both requests use a base URL read from the system property "zmas.log.host". When that
 * property is unset, the URL falls back to the release host, or to the test host after
 * enableDebug.
 */
package com.brivitro.framework.zmas.log.net;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.log.Logan;
import com.brivitro.framework.zmas.log.LoganManager;
import com.brivitro.framework.zmas.log.ZLog;

public class LogNetHelper {
    /**
     * Created lazily on the first getInstance call and shared by all callers, so a host switched
     * by enableDebug applies to every later request.
     */
    private static LogNetHelper instance;

    private static final String URL_RELEASE = "https://logsdk.example";
    private static final String URL_FAT = "https://logsdk-test.example";

    private String baseUrl;

    private LogNetHelper() {
        // The system property wins over both built-in hosts.
        baseUrl = System.getProperty("zmas.log.host", URL_RELEASE);
    }

    public static LogNetHelper getInstance() {
        if (instance == null) {
            instance = new LogNetHelper();
        }
        return instance;
    }

    public void enableDebug() {
        // The new host only affects requests built after this call, because each request reads
        // baseUrl when it is made.
        baseUrl = System.getProperty("zmas.log.host", URL_FAT);
    }

    public void sendLog() {
        ZNet.post()
                .url(baseUrl + "/pull/query")
                .addParams("appKey", LoganManager.getInstance().getAppKey())
                .addParams("userId",LoganManager.getInstance().getUserId())
                .execute(new Callback<Response<Boolean>>() {
                    @Override
                    public void onError(Exception e) {
                        ZLog.d("定时任务触发日志拉取状态获取异常：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Response<Boolean> response) {
                        ZLog.d("定时任务触发日志拉取状态获取成功：" + response.toString());
                        // Uploading happens only when the call succeeded and the result is false;
                        // a true result means nothing needs to be sent.
                        if (response.isSuccess()) {
                            if (!response.getResult()) {
                                uploadLog();
                            }
                        }
                    }
                });

    }

    private void uploadLog() {
        Logan.sync(new Logan.LogUpLoadCallback() {
            @Override
            public void onFail(String msg) {
                ZLog.d("定时任务触发日志上传失败：" + msg);
            }

            @Override
            public void onSuccess() {
                ZLog.d("定时任务触发日志上传成功");
                // The status is updated only after a successful upload, so a failed upload leaves
                // the server's status unchanged.
                updateStatus();
            }
        });
    }

    private void updateStatus() {

        ZNet.post()
                .url(baseUrl + "/pull/update")
                .addParams("appKey", LoganManager.getInstance().getAppKey())
                .addParams("userId",LoganManager.getInstance().getUserId())
                .addParams("status",true)
                .execute(new Callback<Response<Boolean>>() {
                    @Override
                    public void onError(Exception e) {
                        ZLog.d("定时任务触发日志上传状态更新失败：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Response<Boolean> response) {
                        if (response.isSuccess()) {
                            ZLog.d("定时任务触发日志上传状态更新成功：" + response.getResult());
                        } else {
                            ZLog.d("定时任务触发日志上传状态更新失败：" + response.getMessage());
                        }

                    }
                });
    }
}
