/*
 * Runs the scan loop for ScanLoginActivity. setCamera asks the camera for a single preview frame,
 * onPreviewFrame posts it to a background decode thread, and decode rotates the luminance plane
 * and runs ZXing's MultiFormatReader. The result is reported back through this handler. A hit
 * calls activity.handleDecode, while a miss sends R.id.restart_preview, which requests the next
 * single frame, so only one frame is in flight at a time. quitSynchronously ends the loop.
 */
package com.galdarix.cabinet.postman.ui;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galdarix.cabinet.postman.R;

/**
 * 扫描界面的消息处理：取一帧预览在解码线程中解码，成功交给handleDecode，失败或R.id.restart_preview时重新取帧
 */
public class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

    /**
     * A local message code; it must differ from R.id.restart_preview, since both are told apart in
     * handleMessage.
     */
    private static final int DECODE_SUCCEEDED = 1;

    private final ScanLoginActivity activity;
    /**
     * Only decode touches the reader, and decode runs only on the decode thread, so the reader's
     * state never crosses threads.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private Camera camera;

    public CaptureActivityHandler(ScanLoginActivity activity) {
        this.activity = activity;
        decodeThread.start();
        // Created after start, because the thread's looper is available only once it runs.
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        restartPreviewAndDecode();
    }

    /**
     * 重新取一帧预览解码
     */
    public void restartPreviewAndDecode() {
        if (camera != null) {
            // A one-shot callback delivers one frame, so each further frame must be asked for
            // again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable keeps the frame bytes and the preview size read on the callback
                // thread.
                decode(data, size.width, size.height);
            }
        });
    }

    /**
     * 竖屏预览：先把亮度数据旋转90度再解码
     */
    private void decode(byte[] data, int width, int height) {
        // Rotates the Y plane 90 degrees clockwise, so a width-by-height frame becomes height wide
        // and width tall. For example, with width 4 and height 3, pixel (x 0, y 0) goes to index
        // 0*3+3-0-1 = 2, the end of the new first row. Only the first width*height bytes are read,
        // and the chroma bytes are skipped.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result result = null;
        try {
            // Width and height are swapped to match the rotated buffer, and the crop covers the
            // whole image.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧未识别到条码
        } finally {
            // reset clears the state kept by decodeWithState, whether or not this frame decoded.
            reader.reset();
        }
        if (result != null) {
            // Sent through this handler, so handleDecode runs on the handler's thread rather than
            // the decode thread.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(R.id.restart_preview);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DECODE_SUCCEEDED) {
            activity.handleDecode((Result) msg.obj, null, 1.0f);
        } else if (msg.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        }
    }

    public void quitSynchronously() {
        // Clearing camera first makes any restart_preview handled later do nothing.
        camera = null;
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(R.id.restart_preview);
    }
}
