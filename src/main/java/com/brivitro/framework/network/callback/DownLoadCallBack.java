/*
 * Overrides parsing so the body streams into saveDir/saveName instead of becoming a string. The
 * download runs on the thread that calls parseResponse, and each chunk posts a progress update
 * through ZNet's delivery executor. The saved File is returned as the result for onResponse.
 */
package com.brivitro.framework.network.callback;

import com.brivitro.framework.network.ZNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载回调：响应体写入saveDir/saveName，onProgress在主线程报告进度(0~1)和总字节数
 */
public abstract class DownLoadCallBack extends Callback<File> {

    private final String saveDir;
    private final String saveName;

    public DownLoadCallBack(String saveDir, String saveName) {
        this.saveDir = saveDir;
        this.saveName = saveName;
    }

    public abstract void onProgress(float progress, long total);

    @Override
    public File parseResponse(Response response) throws Exception {
        // contentLength is -1 when the server gives no length; progress then stays 0, and total is
        // reported as -1.
        final long total = response.body().contentLength();
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, saveName);
        InputStream is = response.body().byteStream();
        // An existing file with the same name is overwritten from the start.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Each read is at most 2048 bytes, so an 8192-byte body gives at least four
                // updates, ending at 1.0.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                ZNet.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(progress, total);
                    }
                });
            }
            fos.flush();
        } finally {
            // Both streams close even when reading or writing throws, and the exception still
            // reaches the caller.
            is.close();
            fos.close();
        }
        return file;
    }
}
