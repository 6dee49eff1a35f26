/*
 * Runs the camera preview for a scan screen and leaves the decoded result to subclasses through
 * handleDecode. initializeData builds the views and helper objects once per activity. onResume
 * creates a fresh CaptureActivityHandler and opens the camera once the surface is ready, and
 * onPause tears them down again. The camera is shared with the handler through setCamera, which
 * gets the open camera after startPreview and null before the camera is released.
 */
package com.galdarix.cabinet.postman.ui;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.widget.TitleBar;

/**
 * 扫描界面基类：相机预览、解码、提示音与无操作超时，解码结果交给子类的handleDecode
 */
public abstract class ScanLoginActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "ScanLoginActivity";

    /**
     * Recreated on every onResume and null between onPause and the next onResume.
     */
    protected CaptureActivityHandler handler;
    protected InactivityTimer inactivityTimer;
    protected BeepManager beepManager;
    private SurfaceView surfaceView;
    private Camera camera;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_scan_login);
        AppApplication.addActivity(this);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // Created once per activity here, not on each resume; onPause only shuts the timer down.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.getTitleView().setText("扫一扫");
        titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        findViewById(R.id.capture_edit).setOnClickListener(this);
    }

    /**
     * 解码成功后的处理
     */
    public abstract void handleDecode(Result result, Bitmap barcode, float scaleFactor);

    @Override
    protected void onResume() {
        super.onResume();
        handler = new CaptureActivityHandler(this);
        // With the callback added, a surface created later opens the camera through
        // surfaceCreated.
        surfaceView.getHolder().addCallback(this);
        // A surface that survived the pause is already valid and does not report creation to a
        // newly added callback, so surfaceCreated is called directly here.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            surfaceCreated(surfaceView.getHolder());
        }
        inactivityTimer.onActivity();
    }

    @Override
    protected void onPause() {
        // Needs a prior onResume, where handler is made. The handler is stopped and nulled before
        // closeCamera, so closeCamera skips handing it a null camera.
        handler.quitSynchronously();
        handler = null;
        closeCamera();
        surfaceView.getHolder().removeCallback(this);
        inactivityTimer.shutdown();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        beepManager.close();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none; a null here throws on the next line and ends in the catch.
            camera = Camera.open();
            // Turns the preview 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // handler is null after onPause, and then the camera is not handed to it.
            if (handler != null) {
                handler.setCamera(camera);
            }
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // On failure, any half-opened camera is released so a later surfaceCreated can open it
            // again.
            closeCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released here as well as in onPause; closeCamera tolerates being called
        // twice.
        closeCamera();
    }

    /**
     * Unhooks the camera from the handler before stopping and releasing it, then clears the field,
     * so a repeated call does nothing.
     */
    private void closeCamera() {
        if (handler != null) {
            handler.setCamera(null);
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 手动输入：关闭扫描界面
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capture_edit) {
            finish();
        }
    }
}
