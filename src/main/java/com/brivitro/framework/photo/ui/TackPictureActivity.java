/*
 * Shows a live camera preview and saves one shot. The preview starts only when both the camera,
 * opened in onResume, and the surface, from surfaceCreated, exist; whichever arrives second calls
 * startPreview. onPause stops and releases the camera so other apps can use it. The shutter
 * disables itself before takePicture, so one press gives one picture.
 */
package com.brivitro.framework.photo.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.photo.CameraManager;
import com.brivitro.framework.photo.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview with a shutter button. The JPEG is written to CameraManager's save path, the
 * path goes to its ITakePictureCallBack and the screen closes.
 */
public class TackPictureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_take_picture);

        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);

        findViewById(R.id.btTake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        savePicture(data);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // 90 degrees turns the sensor's landscape image upright on a portrait screen; it affects
        // only the preview, not the JPEG bytes that are saved.
        camera.setDisplayOrientation(90);
        // surfaceHolder is null until surfaceCreated, which then starts the preview itself.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stopPreview();
        camera.release();
        // Cleared so that surfaceCreated does not use a released camera.
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("PhotoError", "camera preview", e);
        }
    }

    private void savePicture(byte[] data) {
        String savePath = CameraManager.getInstance().getSavePath();
        // try-with-resources closes the stream on both paths; if writing fails, the callback is
        // skipped and the screen simply closes.
        try (FileOutputStream outputStream = new FileOutputStream(savePath)) {
            outputStream.write(data);
        } catch (IOException e) {
            Log.e("PhotoError", "save picture", e);
            finish();
            return;
        }
        // The callback is looked up at save time, so whichever one CameraManager holds then
        // receives the file path, not the bytes.
        CameraManager.ITakePictureCallBack callBack = CameraManager.getInstance().getTakePictureCallBack();
        if (callBack != null) {
            callBack.onTake(savePath);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that onResume does not start a preview on a destroyed surface.
        surfaceHolder = null;
    }
}
