/*
 * A SurfaceView that shows a camera preview and records it to an MP4 file with MediaRecorder, with
 * pinch zoom, tap-to-focus, torch toggling and front/back switching. The surface callbacks drive
 * the camera lifecycle: surfaceCreated opens camera 0 and starts preview, and surfaceDestroyed
 * releases it. setVideoPath must be called before start, because the recorder writes to
 * mVideoPath. start builds a fresh MediaRecorder on the unlocked camera. end stops recording,
 * stops preview, relocks the camera and hands the path to OnRecordVideoListener.
 */
package com.norlera.ui.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.norlera.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own listener for surface lifecycle, pinch gestures, recorder errors and player
 * completion, so all of that state lives in the fields below.
 */
public class RecordVideoView extends SurfaceView implements SurfaceHolder.Callback, ScaleGestureDetector.OnScaleGestureListener, MediaRecorder.OnErrorListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = "CameraSurfaceView";
    private SurfaceHolder holder;
    private int mRotation = 0;
    /**
     * Camera id passed to Camera.open: 0 for the back camera, 1 for the front one. It also decides
     * the recording orientation hint (90 or 270) and which camera changeCamera switches to.
     */
    private int mCameraFlags = 0;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    /**
     * Preview size chosen by getProperSize for the view's size at the moment the camera was
     * opened.
     */
    private Camera.Size mPreSize;
    private int mScreenWidth;
    private int mScreenHeight;
    private ScaleGestureDetector mGestureDetector;
    private Camera.Parameters mParameters;
    private FocusCallback mFocusCallback;
    private Context mContext;
    /**
     * Starts at -1 in init, which is none of the four status constants below.
     */
    private int mActionStatus;// 录制状态
    public final static int RECORDING = 1;// 正在录制
    public final static int RECORDPUSE = 2;// 录制暂停
    public final static int RECORDCANCEL = 3;// 录制取消
    public final static int RECORDEND = 4;// 录制结束
    private String mVideoPath;// 视频的本地路径
    private OnRecordVideoListener mOnRecordVideoListener;
    /**
     * Upper bound for onScale's zoom clamp, refreshed each time a camera is opened.
     */
    private int mCameraMaxZoom = 0;
    /**
     * Last chosen recording profile; if no quality matches, it keeps its previous value, which may
     * still be null.
     */
    private CamcorderProfile profile = null;

    /**
     * The two shorter constructors delegate here. Holder callbacks are registered before the
     * gesture detector exists, but no surface callback arrives until the view is attached.
     */
    public RecordVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getScreenMetrix(context);
        initView();
        init();
    }

    public RecordVideoView(Context context) {
        this(context, null);
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mGestureDetector = new ScaleGestureDetector(mContext, this);
        mActionStatus = -1;
    }

    /**
     * 设置视频的保存路径
     *
     * @param path
     */
    public void setVideoPath(String path) {
        // Setting the path immediately recreates the file, so any existing file at that path is
        // deleted and replaced by an empty one.
        mVideoPath = path;
        createVideoFile();
    }

    /**
     * 创建文件
     */
    private void createVideoFile() {
        // Failures of createNewFile, such as a missing parent directory, are only printed; the
        // path is still stored and used by the recorder.
        try {
            File videoFile = new File(mVideoPath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
            videoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After onDestory clears the detector, touches are no longer consumed.
        if (mGestureDetector == null) {
            return false;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 初始化配置基本活动
     */
    private void initView() {
        holder = getHolder();
        holder.addCallback(this);
        // Older platform versions required this setting for camera preview surfaces; newer ones
        // set it automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preview cannot start before the surface exists, so the camera is opened here, always
        // with id 0.
        initConfigCamera(holder, 0);
    }

    /**
     * Size changes are ignored; the preview size is picked once, when the camera is opened.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
    }

    /**
     * Any flag other than 0 counts as front, so the toggle returns to 0. The current camera is
     * released and the new one opened on the same holder.
     */
    public void changeCamera() {
        if (this.mCameraFlags == 0) {
            initConfigCamera(holder, 1);
        } else {
            initConfigCamera(holder, 0);
        }
    }

    /**
     * 打开相机
     *
     * @param cameraFlags
     * @return
     */
    private Camera createCamera(int cameraFlags) {
        // Camera.open throws a RuntimeException if the camera is busy or the id is invalid;
        // initConfigCamera catches it.
        Camera camera = Camera.open(cameraFlags);
        return camera;
    }

    /**
     * 初始化配置相机信息
     *
     * @param holder
     * @param cameraFlags 是否选中前置摄像头，为0代表选择后置
     */
    private void initConfigCamera(SurfaceHolder holder, int cameraFlags) {
        // The flag is stored before opening, so it changes even if the open fails.
        mCameraFlags = cameraFlags;
        try {
            // Only one Camera instance can be held at a time, so the old one is released before
            // another is opened.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mCamera == null) {
                mCamera = createCamera(cameraFlags);
                // Uses the view's current size; if the view is not yet laid out (0 x 0), each diff
                // is width+height, so the smallest preview size wins.
                setCameraParams(mCamera, getWidth(), getHeight());
                mCamera.setPreviewDisplay(holder);
                // Read after the parameters are applied, so the zoom range belongs to the camera
                // just opened.
                mCameraMaxZoom = mCamera.getParameters().getMaxZoom();
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.show("\u5f02\u5e38\u4fe1\u606f==>", "RecordVideoView==>\u521d\u59cb\u5316\u76f8\u673a\u51fa\u9519");
        }
    }

    /**
     * 选择录制的清晰度
     *
     * @param good
     */
    private void selectCamcorderProfile(boolean good) {
        // With good set, the search walks upward from CIF and takes the first available quality;
        // otherwise it walks down from 2160P. For a device with 480P, 720P and 1080P, good gives
        // 480P and not good gives 1080P.
        if (good) {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_CIF);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            }
        } else {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_CIF);
            }
        }
    }

    /**
     * 初始化配置硬件录制信息
     *
     * @param good
     */
    private void initMediaRecorder(boolean good) {
        // A new recorder is built on every start; stop releases the previous one.
        mMediaRecorder = new MediaRecorder();// 创建mediarecorder对象
        mMediaRecorder.reset();
        // The camera must be unlocked before MediaRecorder can use it; closeCamera relocks it
        // afterwards.
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        // 设置错误监听
        mMediaRecorder.setOnErrorListener(this);
        //设置预览显示
        mMediaRecorder.setPreviewDisplay(holder.getSurface());
        // 这两项需要放在setOutputFormat之前
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 这两项需要放在setOutputFormat之后，使用H264和AAC编码
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        int width = mPreSize.width;
        int height = mPreSize.height;
        selectCamcorderProfile(good);
        // Frame size, frame rate and bitrate come from the profile, not from mPreSize. If profile
        // is still null, the NullPointerException goes to start's catch.
        mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        // 设置帧频率
        mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        //设置编码比特率
        mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);

        // The hints match the portrait preview: 90 for the back camera and 270 for the front. Any
        // other id gets no hint.
        if (mCameraFlags == 0) {
            mMediaRecorder.setOrientationHint(90);
        } else if (mCameraFlags == 1) {
            mMediaRecorder.setOrientationHint(270);
        }
        //设置输出文件
        mMediaRecorder.setOutputFile(mVideoPath);
    }

    // 开始录制
    public void start(boolean good) {
        // Any exception from setup, prepare or start is only logged. The listener is then not
        // told, though the status may already be RECORDING.
        try {
            initMediaRecorder(good);
            if (mMediaRecorder != null) {
                mActionStatus = RECORDING;
                // prepare must come before start, after every setter above.
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                if (mOnRecordVideoListener != null) {
                    mOnRecordVideoListener.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.show("\u5f02\u5e38\u4fe1\u606f==>", "RecordVideoView==>\u5f00\u59cb\u5f55\u5236\u89c6\u9891\u51fa\u9519\u4e86");
        }
    }

    /**
     * 停止拍摄
     */
    private void stop() {
        try {
            if (mMediaRecorder != null) {
                mActionStatus = RECORDPUSE;
                // Detaching the error listener first stops an error raised during teardown from
                // reaching onError, which would call stop again.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded, for example when stopped right after start. It is caught so that
                    // release still runs.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.show("\u5f02\u5e38\u4fe1\u606f==>", "RecordVideoView==>\u505c\u6b62\u62cd\u6444\u9519\u8bef");
        }
    }

    /***
     * 录制取消
     */
    public void cancel() {
        // Cancelling stops the recorder but leaves the preview running and does not notify the
        // listener.
        stop();
        mActionStatus = RECORDCANCEL;
    }

    /**
     * 录制结束
     */
    public void end() {
        // closeCamera stops the recorder before the listener gets the path, so the listener is
        // called with mVideoPath even if recording never started.
        mActionStatus = RECORDEND;
        closeCamera();
        if (mOnRecordVideoListener != null) {
            DataEntity dataEntity = new DataEntity();
            dataEntity.setPath(mVideoPath);
            mOnRecordVideoListener.end(dataEntity);
        }
    }

    /**
     * 开启和关闭闪光灯
     */
    public void changeFlashStatus() {
        // Toggles between torch and off. Any failure, including a missing camera, is only logged.
        try {
            Camera.Parameters parameters;
            parameters = mCamera.getParameters();
            List<String> flashModes;
            flashModes = parameters.getSupportedFlashModes();
            // the current camera may not support any flash mode
            if (flashModes == null || flashModes.size() == 0) {
                return;
            }
            String flashMode = parameters.getFlashMode();
            // Any mode other than torch, including null, is treated as off and turned on.
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                //turn on
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            } else {
                //turn off
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
            // The parameters are written back even when neither mode was supported, in which case
            // they are unchanged.
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.show("\u5f02\u5e38\u4fe1\u606f==>", "RecordVideoView==>\u5f00\u542f\u95ea\u5149\u706f\u5931\u8d25");
        }
    }

    public void onDestory() {
        mGestureDetector = null;
        // After this, surface callbacks stop, so a new surface will not reopen the camera.
        getHolder().removeCallback(this);
        if (mCamera != null) {
            mCamera.release();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
    }

    /**
     * 重新启动摄像头
     */
    public void openCamera() {
        // Only restarts preview on a camera that is already held; no camera is opened here.
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * 关闭摄像头
     */
    public void closeCamera() {
        try {
            // The recorder is stopped first so it gives up the camera before preview stops and the
            // camera is relocked.
            stop();
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                // lock takes the camera back from MediaRecorder after the unlock in
                // initMediaRecorder.
                mCamera.lock();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.show("\u5f02\u5e38\u4fe1\u606f==>", "RecordVideoView==>closeCamera\u9519\u8bef");
        }

    }

    /**
     * 获取屏幕相关的信息
     */
    private void getScreenMetrix(Context context) {
        // Captured once at construction in physical pixels; rotation changes do not update it.
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
        mRotation = WM.getDefaultDisplay().getRotation();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is released here, so the next surfaceCreated reopens id 0 whichever camera
        // was in use.
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void setFocusCallback(FocusCallback mFocusCallback) {
        this.mFocusCallback = mFocusCallback;
    }

    /**
     * Sets the nearest preview size, JPEG quality 100, NV21 preview and auto focus when supported.
     * setDisplayOrientation(90) turns the preview to portrait, and setRotation(90) tags captured
     * pictures.
     */
    private void setCameraParams(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        mPreSize = getProperSize(supportedPreviewSizes, width, height);
        if (null != mPreSize) {
            parameters.setPreviewSize(mPreSize.width, mPreSize.height);
        }
        parameters.setJpegQuality(100);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setDisplayOrientation(90);
        parameters.setRotation(90);
        camera.setParameters(parameters);
    }

    // 选择与给定宽高差值之和最小的尺寸
    private Camera.Size getProperSize(List<Camera.Size> pictureSizes, int screenWidth,
                                      int screenHeight) {
        int minDiff = 0;
        int index = -1;
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size size = pictureSizes.get(i);
            // Sizes are compared as given, without swapping width and height. For a 1080x1920
            // target: 1920x1080 scores 1680, 1280x720 scores 1400, and 640x480 scores 1880, so
            // 1280x720 is chosen.
            int diff = Math.abs(size.width - screenWidth) + Math.abs(size.height - screenHeight);
            if (i == 0) {
                index = 0;
                minDiff = diff;
            } else {
                // A strict comparison keeps the earlier size on ties.
                if (minDiff > diff) {
                    index = i;
                    minDiff = diff;
                }
            }
        }
        // With an empty list the index stays -1 and get throws IndexOutOfBoundsException.
        return pictureSizes.get(index);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is the ratio since the last event. Each event above 1 adds one zoom step and
        // each below 1 removes one, whatever the size; zoom 5 with factor 1.03 becomes 6.
        float factorDiff = detector.getScaleFactor();
        Log.e(TAG, "onScaleEnd: " + detector.getScaleFactor());
        mParameters = mCamera == null ? null : mCamera.getParameters();
        if (factorDiff != 1.0 && mParameters != null) {
            if (mParameters.isZoomSupported()) {
                int zoom = mParameters.getZoom();
                if (factorDiff > 1) {
                    zoom++;
                } else if (factorDiff < 1) {
                    zoom--;
                }
                // Clamps the step to the range 0 to mCameraMaxZoom read when the camera opened.
                if (zoom > mCameraMaxZoom) {
                    zoom = mCameraMaxZoom;
                } else if (zoom < 0) {
                    zoom = 0;
                }
                mParameters.setZoom(zoom);
                mCamera.setParameters(mParameters);
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true is what makes the detector deliver onScale events for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    // 错误监听
    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {
        // i is the MediaRecorder error code; it is logged before stopping.
        LogUtils.show("RecordVideoView", i + "");
        // The recorder is stopped but not released here; release happens in stop or onDestory, and
        // a second stop there is caught.
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // 播放完成
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only logs.
        LogUtils.show("RecordVideoView", "onCompletion");
    }

    // 录制监听
    public OnRecordVideoListener getOnRecordVideoListener() {
        return mOnRecordVideoListener;
    }

    public void setOnRecordVideoListener(OnRecordVideoListener onRecordVideoListener) {
        this.mOnRecordVideoListener = onRecordVideoListener;
    }

    /**
     * The rect uses the camera's area coordinates. The same rect, with weight 800, is set for both
     * focus and metering. mFocusCallback is called on every path: after autofocus finishes, when
     * focus areas are unsupported, or on any exception.
     */
    public void setFocusArea(Rect mTopFocusRect) {
        try {
            int maxFocusNum = mCamera.getParameters().getMaxNumFocusAreas();
            if (maxFocusNum > 0) {
                // A copy is used so the caller's rect is not shared with the camera areas.
                Rect mTopFocusRect1 = new Rect(mTopFocusRect);
                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(mTopFocusRect1, 800));
                parameters.setFocusAreas(areas);

                List<Camera.Area> mAreas = new ArrayList<>();
                mAreas.add(new Camera.Area(mTopFocusRect1, 800));
                parameters.setMeteringAreas(mAreas);

                // Switches to macro focus before triggering one autoFocus pass.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                mCamera.setParameters(parameters);

                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        // Logs success even when the focus result is false.
                        LogUtils.show("RecordVideoView", "success");
                        if (mFocusCallback != null) {
                            mFocusCallback.onAutoFocus();
                        }
                    }
                });
            } else {
                if (mFocusCallback != null) {
                    mFocusCallback.onAutoFocus();
                }
            }
        } catch (Exception e) {
            // fillInStackTrace neither prints nor logs, so the exception is dropped apart from the
            // callback below.
            e.fillInStackTrace();
            if (mFocusCallback != null) {
                mFocusCallback.onAutoFocus();
            }
        }
    }

    /**
     * start is called after the recorder starts, and end is called from end() with the output
     * path.
     */
    public interface OnRecordVideoListener {

        void start();

        void end(DataEntity data);
    }

    /**
     * Wraps the output path so it can travel in a Parcel. writeToParcel and the Parcel constructor
     * must stay in the same order, which is one string.
     */
    public static class DataEntity implements Parcelable {
        private String path;

        public DataEntity(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
        }

        public DataEntity() {
        }

        protected DataEntity(Parcel in) {
            this.path = in.readString();
        }

        /**
         * Parcelable requires this CREATOR to rebuild DataEntity objects and arrays from a Parcel.
         */
        public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };
    }

    /**
     * Fired once for each setFocusArea call, whether focusing succeeded, was unsupported or
     * failed.
     */
    public interface FocusCallback {
        void onAutoFocus();
    }
}
