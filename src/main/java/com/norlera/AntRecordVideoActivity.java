/*
 * Records one video into a file created when the screen opens, then lets the user retake it or
 * confirm it, and returns the file path to the caller. The field mNextRecordVideoStatus drives
 * switchRecordVideoStatus through three states: start, recording and review. While recording,
 * UpdateRecordTimeRun is posted once a second on RecordVideoHandler; it counts seconds, updates
 * the label and progress bar, and stops recording at the maximum length. With request code 10030
 * or 10031, a background thread polls AntzbLocationManager for a location and keeps a waiting
 * dialog up, through the main-thread handler, until a location arrives.
 */
package com.norlera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlera.dialog.AntWifiAnimationProgressDialog;
import com.norlera.dialog.TextDialog;
import com.norlera.service.AntzbLocationManager;
import com.norlera.service.AntzbLocationService;
import com.norlera.service.AntzbMixLocationService;
import com.norlera.ui.video.AntRecordVideoFrameLayout;
import com.norlera.ui.video.RecordProgressView;
import com.norlera.utils.AntzbUtil;
import com.norlera.utils.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 录制视频
 */
public class AntRecordVideoActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
    /**
     * 短于30秒的视频就长按录制
     */
    public static final int SHORTVIDEO_VALUE = 30;
    /**
     * These values are the states kept in mNextRecordVideoStatus, and each names what the next
     * press of the record button does: START leads to ING, ING leads to REPTY, and REPTY returns
     * to START.
     */
    public static final int RECORD_VIDEO_START = 1;
    public static final int RECORD_VIDEO_ING = 2;
    public static final int RECORD_VIDEO_REPTY = 3;
    public static final int RECORD_VIDEO_END = 4;
    /**
     * When a clip stops with mRecordTime below this many seconds, a toast is shown and the clip is
     * discarded at once.
     */
    public static final int MIN_RECORD_TIME = 3;
    /**
     * Key of the result extra that carries the recorded file path back to the caller.
     */
    public static final String VIDEOPATH = "videoPath";
    /**
     * Message codes that the location poll thread sends to handler, so the waiting dialog is only
     * shown or dismissed on the thread that owns handler.
     */
    private static final int SHOW_WAITING = 1;
    private static final int HIDE_WAITING = 2;
    private RecordVideoHandler mRecordVideoHandler;
    private Runnable updateTimeRun;
    private AntRecordVideoFrameLayout mVideoFrameLayout;
    private TextView mRecordTimeTv;
    private ImageView mStartRecordBtn;
    private View mCancleRecord;
    private View mSureRecord;
    private View mBackIv;
    private View mGuideIv;
    private ImageView mFlashStatusIv;
    private ImageView mChangeCamerIv;
    private View mBtmMenull;
    private RecordProgressView mRecordProgressView;
    private View mGuideView;
    /**
     * Names the action for the next button press rather than the current state, so
     * RECORD_VIDEO_ING means the next press stops the recording.
     */
    private int mNextRecordVideoStatus = RECORD_VIDEO_START;
    /**
     * Holds the next second to display: UpdateRecordTimeRun shows the current value and then
     * increments it. It is set back to zero only on retake.
     */
    private AtomicInteger mRecordTime = new AtomicInteger(0);
    /**
     * Comes from EXTRA_DURATION_LIMIT and defaults to 8 seconds. Below SHORTVIDEO_VALUE, the
     * screen uses hold-to-record, shows the guide and progress bar, and requires the full length.
     */
    private int mMaxRecordTime;
    private String mVideoPath;
    private AntzbMixLocationService.AntBinder mixAntBinder;
    private AntzbLocationService.AntBinder mAntBinder;
    private ServiceConnection mixServiceConnection;
    private ServiceConnection mServiceConnection;
    /**
     * Volatile because the poll thread and the service callbacks write it while the poll loop
     * reads it.
     */
    private volatile Location location;
    /**
     * Stays -1 when the intent has no "requestcode" extra. Only 10030 (GPS) and 10031 (mix) start
     * the location work.
     */
    private int requestCode = -1;
    private boolean isCompress = false;
    private Thread mLoopThread;
    private AntWifiAnimationProgressDialog antWifiAnimationProgressDialog;
    /**
     * Created on the activity's thread, so dialog work sent from the poll thread runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_WAITING:
                    showWaitingDialog();
                    break;
                case HIDE_WAITING:
                    // The dialog field is cleared after dismissal, so a later SHOW_WAITING builds
                    // a new dialog.
                    if (antWifiAnimationProgressDialog != null) {
                        antWifiAnimationProgressDialog.dismiss();
                    }
                    antWifiAnimationProgressDialog = null;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView, because requestWindowFeature must be
        // called before the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ant_record_video);
        initView();
        setOnClick();
        // The location read here may still be null. In that case the poll thread started in
        // onResume keeps retrying.
        if (getIntent().hasExtra("requestcode")) {
            requestCode = getIntent().getIntExtra("requestcode", -1);
            isCompress = getIntent().getBooleanExtra("compress", false);
            switch (requestCode) {
                case 10030:
                    location = AntzbLocationManager.getInstance().getGpsLocation();
                    break;
                case 10031:
                    location = AntzbLocationManager.getInstance().getMixLocation();
                    break;
            }
        }
    }

    private void showWaitingDialog() {
        // The poll thread sends SHOW_WAITING every 300 ms, so one dialog is reused instead of
        // building a new one on each pass.
        if (antWifiAnimationProgressDialog == null) {
            antWifiAnimationProgressDialog = new AntWifiAnimationProgressDialog(this, "正在获取当前位置,请稍后...");
        }
        antWifiAnimationProgressDialog.show();
    }

    /**
     * 轮询定位结果,获取到之前显示等待框
     */
    private void loopCheckLocation() {
        // A new thread starts on every onResume and ends once location is non-null or the screen
        // pauses. Each pass asks for the waiting dialog before sleeping.
        mLoopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops once a location is present or the thread is interrupted. For any request
                // code other than 10030 or 10031, the loop never runs.
                while (location == null && (requestCode == 10030 || requestCode == 10031) && !Thread.currentThread().isInterrupted()) {
                    handler.sendEmptyMessage(SHOW_WAITING);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (requestCode == 10030) {
                        location = AntzbLocationManager.getInstance().getGpsLocation();
                    } else if (requestCode == 10031) {
                        location = AntzbLocationManager.getInstance().getMixLocation();
                    }
                }

                // The dialog is dismissed only when the loop exits because a location was found.
                if (location != null) {
                    handler.sendEmptyMessage(HIDE_WAITING);
                }
            }
        });
        mLoopThread.start();
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside and has no close button. Its left
     * button opens the GPS settings. Because onResume calls this, coming back from settings checks
     * GPS again.
     */
    private void checkGPS() {
        if (!AntzbUtil.isOpenForGPS(this)) {
            new TextDialog(1000, "该任务需要打开GPS定位", "去打开", "").setListener(new TextDialog.DialogClickListener() {
                @Override
                public void leftBtn() {
                    AntzbUtil.forwardGPSSetting(AntRecordVideoActivity.this);
                }

                @Override
                public void rightBtn() {
                }
            }).setCloseButtonStatus(View.GONE).setClouldHide(false).showDialog(this);
        }
    }

    /**
     * The record button gets both a touch and a click listener. In short-video mode onTouch
     * consumes the events, so only long mode reaches onClick.
     */
    private void setOnClick() {
        mStartRecordBtn.setOnTouchListener(this);
        mStartRecordBtn.setOnClickListener(this);
        mCancleRecord.setOnClickListener(this);
        mSureRecord.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mGuideIv.setOnClickListener(this);
        mFlashStatusIv.setOnClickListener(this);
        mChangeCamerIv.setOnClickListener(this);
    }

    /**
     * Binds AntzbLocationService and copies the binder's location once connected. The connection
     * is kept so onDestroy can unbind it.
     */
    private void beginLocation() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAntBinder = (AntzbLocationService.AntBinder) service;
                location = mAntBinder.getLocation();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean isBindService = bindService(new Intent(AntRecordVideoActivity.this, AntzbLocationService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        System.out.println("bindService:" + isBindService);
    }

    /**
     * Same as beginLocation, but for AntzbMixLocationService, with its own connection field.
     */
    private void beginMixLocation() {
        mixServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mixAntBinder = (AntzbMixLocationService.AntBinder) service;
                location = mixAntBinder.getLocation();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean isBindService = bindService(new Intent(AntRecordVideoActivity.this, AntzbMixLocationService.class), mixServiceConnection, Context.BIND_AUTO_CREATE);
        System.out.println("bindService:" + isBindService);
    }

    private void initView() {
        mMaxRecordTime = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 8);
        mVideoFrameLayout = (AntRecordVideoFrameLayout) findViewById(R.id.ant_record_view);
        mBtmMenull = findViewById(R.id.antzb_end_record_ll);
        mRecordTimeTv = (TextView) findViewById(R.id.antzb_record_video_time_tv);
        // One file path per activity instance. A retake deletes the file and records to the same
        // path again.
        mVideoPath = FileUtil.createVideoFile(this).getPath();
        mVideoFrameLayout.setVideoPath(mVideoPath);
        // The playback position arrives in milliseconds and is divided by 1000 for the label. It
        // is posted through the label so the text is set on its UI thread.
        mVideoFrameLayout.setiPlayPositionCallBack(new AntRecordVideoFrameLayout.IPlayPositionCallBack() {
            @Override
            public void play(final int curPosition) {
                mRecordTimeTv.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordTimeTv.setText(AntzbUtil.timeFormat(curPosition / 1000));
                    }
                });
            }
        });
        mStartRecordBtn = (ImageView) findViewById(R.id.antzb_start_record_btn);
        mFlashStatusIv = (ImageView) findViewById(R.id.antzb_flash_status_btn);
        mGuideView = findViewById(R.id.antzb_record_video_guile_fl);
        mRecordProgressView = (RecordProgressView) findViewById(R.id.antzb_record_video_progress);
        mCancleRecord = findViewById(R.id.antzb_cancle_record_btn);
        mSureRecord = findViewById(R.id.antzb_sure_record_btn);
        mBackIv = findViewById(R.id.antzb_back_btn);
        mGuideIv = findViewById(R.id.antzb_record_video_guile_iv);
        mChangeCamerIv = (ImageView) findViewById(R.id.antzb_change_camera_btn);
        mRecordVideoHandler = new RecordVideoHandler(new WeakReference<>(this));
        updateTimeRun = new UpdateRecordTimeRun(new WeakReference<>(this));
        // The hold-to-record guide is shown only in short-video mode.
        if (mMaxRecordTime < SHORTVIDEO_VALUE) {
            mGuideView.setVisibility(View.VISIBLE);
        }
    }

    private void switchRecordVideoStatus() {
        switch (mNextRecordVideoStatus) {
            case RECORD_VIDEO_START:
                // Starts recording, hides the camera and flash controls, shows the time, and posts
                // the first one-second tick right away.
                mVideoFrameLayout.startRecordVideo(isCompress);
                mStartRecordBtn.setImageDrawable(getDrawable(R.drawable.antzb_video_stop));
                mNextRecordVideoStatus = RECORD_VIDEO_ING;
                mChangeCamerIv.setVisibility(View.GONE);
                mFlashStatusIv.setVisibility(View.GONE);
                mRecordTimeTv.setVisibility(View.VISIBLE);
                mRecordTimeTv.setText(AntzbUtil.timeFormat(mRecordTime.get()));
                updateRecordTime();
                break;
            // Stops recording, shows the confirm and cancel menu, turns the flash off and cancels
            // pending ticks.
            case RECORD_VIDEO_ING:
                mStartRecordBtn.setVisibility(View.GONE);
                mBtmMenull.setVisibility(View.VISIBLE);
                mVideoFrameLayout.endRecordVideo();
                mNextRecordVideoStatus = RECORD_VIDEO_REPTY;
                closeFlash();
                resetRecordTime();
                //最大时长小于30秒时,必须拍满最大时长
                boolean prompt = !(mMaxRecordTime >= SHORTVIDEO_VALUE || mRecordTime.get() >= mMaxRecordTime);

                String msg = prompt ? "需要拍满" + mMaxRecordTime + "秒视频6" : "拍摄时间过短";
                if (prompt || mRecordTime.get() < MIN_RECORD_TIME) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    // The state is already REPTY, so this call runs the retake case at once: the
                    // file is deleted and the screen returns to START.
                    switchRecordVideoStatus();
                }
                break;
            // Retake: restores the record icon and preview, deletes the file, zeroes the counter
            // and hides the time label.
            case RECORD_VIDEO_REPTY:
                mStartRecordBtn.setImageDrawable(getDrawable(R.drawable.antzb_video_record));
                mBtmMenull.setVisibility(View.GONE);
                mStartRecordBtn.setVisibility(View.VISIBLE);
                mVideoFrameLayout.resetPreView();
                mNextRecordVideoStatus = RECORD_VIDEO_START;
                mChangeCamerIv.setVisibility(View.VISIBLE);
                mFlashStatusIv.setVisibility(View.VISIBLE);
                FileUtil.deleteFile(mVideoPath);
                mRecordTimeTv.setVisibility(View.GONE);
                mRecordTime.set(0);
                resetRecordTime();
                break;
            default:
        }
    }

    /**
     * 更新录制时间
     */
    private void updateRecordTime() {
        mRecordVideoHandler.post(updateTimeRun);
    }

    /**
     * Clears the progress bar and removes any pending tick. It does not touch mRecordTime, so the
     * stopping case can still read the recorded length.
     */
    private void resetRecordTime() {
        mRecordProgressView.setProgress(0);
        mRecordVideoHandler.removeCallbacks(updateTimeRun);
    }

    private void closeFlash() {
        // The flash state lives in the view's tag as a drawable id. This only acts when the flash
        // is on, and toggles the layout's flash once to turn it off.
        if (mFlashStatusIv.getTag() != null && (Integer) mFlashStatusIv.getTag() == R.drawable.antzb_video_flash_on) {
            mFlashStatusIv.setTag(R.drawable.antzb_video_flash_off);
            mFlashStatusIv.setImageDrawable(getDrawable(R.drawable.antzb_video_flash_off));
            mVideoFrameLayout.changeFlashStatus();
        }
    }

    @Override
    protected void onResume() {
        // The GPS check runs on every resume, so it runs again after the user returns from the
        // settings screen.
        if (requestCode == 10030) {
            checkGPS();
        }
        super.onResume();
        mVideoFrameLayout.onResume();
        // Each resume starts a fresh poll thread, and onPause interrupts it.
        loopCheckLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing mid-recording switches to the review menu and cancels ticks, leaving the state
        // at REPTY so that cancel discards the clip.
        if (mNextRecordVideoStatus == RECORD_VIDEO_ING) {
            mStartRecordBtn.setVisibility(View.GONE);
            mBtmMenull.setVisibility(View.VISIBLE);
            mNextRecordVideoStatus = RECORD_VIDEO_REPTY;
            resetRecordTime();
        }
        closeFlash();
        mVideoFrameLayout.onPause();
        // Interrupts the poll thread and drops the reference, so the next onResume starts a new
        // one.
        if (mLoopThread != null) {
            mLoopThread.interrupt();
            mLoopThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending SHOW_WAITING messages are removed first, so none can reopen the dialog after it
        // is dismissed below.
        handler.removeCallbacksAndMessages(null);
        if (antWifiAnimationProgressDialog != null) {
            antWifiAnimationProgressDialog.dismiss();
        }
        antWifiAnimationProgressDialog = null;
        if (mVideoFrameLayout != null) {
            mVideoFrameLayout.onDestory();
        }
        // Each connection is unbound only if it was created, and is then cleared.
        if (mixServiceConnection != null) {
            unbindService(mixServiceConnection);
            mixServiceConnection = null;
        }
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        // Removes any queued tick before the handler and runnable references are dropped.
        mRecordVideoHandler.removeCallbacksAndMessages(null);
        mRecordVideoHandler.removeCallbacks(updateTimeRun);
        mRecordVideoHandler = null;
        updateTimeRun = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hold-to-record: pressing down starts recording, and lifting stops it only while
        // recording. If the ticker already stopped at the maximum, the state is REPTY and lifting
        // does nothing. Returning true also keeps onClick from firing.
        if (mMaxRecordTime < SHORTVIDEO_VALUE) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switchRecordVideoStatus();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mNextRecordVideoStatus == RECORD_VIDEO_ING) {
                        switchRecordVideoStatus();
                    }
                    break;
                default:
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // If the file already has content, the user must confirm before it is deleted. Either way
        // the screen finishes with result 1005.
        if (id == R.id.antzb_back_btn) {
            File file = new File(mVideoPath);
            if (file.exists() && file.length() > 0) {
                new TextDialog(1001, "要放弃拍摄的视频吗?", "取消", "放弃").setListener(new TextDialog.DialogClickListener() {
                    @Override
                    public void rightBtn() {
                        FileUtil.deleteFile(mVideoPath);
                        setResult(1005);
                        finish();
                    }

                    @Override
                    public void leftBtn() {
                    }
                }).showDialog(this);
            } else {
                setResult(1005);
                finish();
            }
        } else if (id == R.id.antzb_start_record_btn) {
            switchRecordVideoStatus();
        } else if (id == R.id.antzb_flash_status_btn) {
            changeFlashStatus(v);
        } else if (id == R.id.antzb_cancle_record_btn) {
            switchRecordVideoStatus();
        } else if (id == R.id.antzb_sure_record_btn) {
            // Returns the launching intent itself, with the path added, under result 1004.
            Intent data = getIntent();
            data.putExtra(VIDEOPATH, mVideoPath);
            setResult(1004, data);
            finish();
        } else if (id == R.id.antzb_record_video_guile_iv) {
            mGuideView.setVisibility(View.GONE);
        } else if (id == R.id.antzb_change_camera_btn) {
            mVideoFrameLayout.changeCamera();
        }
    }

    private void changeFlashStatus(View v) {
        // A null tag means the flash has never been toggled, so it is treated as off.
        if (v.getTag() == null || ((Integer) v.getTag()) == R.drawable.antzb_video_flash_off) {
            mFlashStatusIv.setTag(R.drawable.antzb_video_flash_on);
            mFlashStatusIv.setImageDrawable(getDrawable(R.drawable.antzb_video_flash_on));
        } else {
            mFlashStatusIv.setTag(R.drawable.antzb_video_flash_off);
            mFlashStatusIv.setImageDrawable(getDrawable(R.drawable.antzb_video_flash_off));
        }
        mVideoFrameLayout.changeFlashStatus();
    }

    /**
     * Only posts and removes the tick runnable. The activity is passed in as a weak reference.
     */
    private static class RecordVideoHandler extends Handler {
        private WeakReference<AntRecordVideoActivity> mActivityWeakReference;

        public RecordVideoHandler(WeakReference<AntRecordVideoActivity> mActivityWeakReference) {
            this.mActivityWeakReference = mActivityWeakReference;
        }
    }

    /**
     * The one-second tick. It reaches the activity through a weak reference and does nothing once
     * that reference is cleared.
     */
    private static class UpdateRecordTimeRun implements Runnable {
        private WeakReference<AntRecordVideoActivity> mActivityWeakReference;

        public UpdateRecordTimeRun(WeakReference<AntRecordVideoActivity> mActivityWeakReference) {
            this.mActivityWeakReference = mActivityWeakReference;
        }

        @Override
        public void run() {
            if (mActivityWeakReference == null || mActivityWeakReference.get() == null) {
                return;
            }
            AntRecordVideoActivity activity = mActivityWeakReference.get();
            // Shows the current count and stores the next one. Starting from 0, the first tick
            // shows 0:00 and leaves 1.
            int recordTime = activity.mRecordTime.getAndIncrement();
            activity.mRecordTimeTv.setVisibility(View.VISIBLE);
            activity.mRecordTimeTv.setText(AntzbUtil.timeFormat(recordTime));
            if (activity.mMaxRecordTime < SHORTVIDEO_VALUE) {
                activity.mRecordProgressView.setVisibility(View.VISIBLE);
                // Example: with a maximum of 8 and recordTime 2, the progress is 2 / 8 × 100 = 25.
                int progress = (int) (recordTime * 1.0 / (activity.mMaxRecordTime) * 100);
                activity.mRecordProgressView.setProgress(progress);
            }
            // With a maximum of 8, the ticks show 0 through 8. The ninth tick calls the stop case
            // about 8 seconds after starting, with mRecordTime at 9.
            if (recordTime >= activity.mMaxRecordTime) {
                activity.switchRecordVideoStatus();
            } else {
                // Schedules the next tick. resetRecordTime removes it when recording stops early.
                activity.mRecordVideoHandler.postDelayed(activity.updateTimeRun, 1000);
            }
        }
    }
}
