/*
 * Puts a camera recorder, a tap-to-focus overlay, a playback SurfaceView and a centred play/pause
 * button together in one FrameLayout. setVideoPath creates the target file and passes the path to
 * the recorder, and the play button appears once recording ends. Tapping play hides the recorder
 * and shows the surface. Each time the surface is created, a fresh MediaPlayer is built from
 * mVideoPath and either started or seeked to the saved position, depending on mPlayStatus. A tap
 * on the overlay sends a focus Rect to the recorder, and the recorder's auto-focus callback clears
 * the overlay again.
 */
package com.norlera.ui.video;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlera.R;
import com.norlera.utils.FileUtil;
import com.norlera.utils.StringUtil;

import java.io.File;
import java.io.IOException;

public class AntRecordVideoFrameLayout extends FrameLayout implements FocusAresView.RectCallback, RecordVideoView.FocusCallback, View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
    private RecordVideoView mRecordVideoView;
    private FocusAresView mFocusAresView;
    private Context mContext;
    private ImageView mPlayVideoIv;
    private SurfaceView mVideoView;
    private String mVideoPath;
    /**
     * START makes surfaceCreated begin playback at once, while PASUE makes it seek to playProgress
     * and wait; set by playVideo, set back by surfaceDestroyed and onCompletion.
     */
    private int mPlayStatus = PASUE;
    /**
     * Position in milliseconds to seek to when the surface is recreated; -1 marks a finished clip,
     * which onPause turns into 0.
     */
    private int playProgress;
    private MediaPlayer mMediaPlayer;
    /**
     * Optional; when set, playVideo starts a background thread that reports the position to it, so
     * it is called off the UI thread.
     */
    private IPlayPositionCallBack iPlayPositionCallBack;

    public interface IPlayPositionCallBack {
        void play(int position);

    }

    public static final int PASUE = 1;
    public static final int START = 2;


    public AntRecordVideoFrameLayout(Context context) {
        this(context, null);
    }

    public AntRecordVideoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntRecordVideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    /**
     * Children are added in order recorder, focus overlay, playback surface, button, so the button
     * draws on top and the overlay sits above the recorder to catch taps; surface and button start
     * GONE.
     */
    public void init(Context context) {
        mRecordVideoView = new RecordVideoView(context);
        mRecordVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRecordVideoView);

        mFocusAresView = new FocusAresView(context);
        mFocusAresView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFocusAresView);
        mFocusAresView.reset();

        mFocusAresView.setRectCallback(this);
        mRecordVideoView.setFocusCallback(this);

        mVideoView = new SurfaceView(context);
        mVideoView.getHolder().addCallback(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setVisibility(GONE);
        addView(mVideoView);

        mPlayVideoIv = new ImageView(context);
        LayoutParams playVideoParams = new LayoutParams(dp2px(50), dp2px(50));
        playVideoParams.gravity = Gravity.CENTER;
        // The view id doubles as the button's state: onClick plays on R.id.play and pauses on
        // R.id.pause.
        mPlayVideoIv.setId(R.id.play);
        mPlayVideoIv.setVisibility(GONE);
        mPlayVideoIv.setImageDrawable(getResources().getDrawable(R.drawable.antzb_video_play));
        mPlayVideoIv.setLayoutParams(playVideoParams);
        addView(mPlayVideoIv);
        mPlayVideoIv.setOnClickListener(this);
    }


    /**
     * Puts the button back into its play state without touching its visibility.
     */
    private void setPlayIcon() {
        mPlayVideoIv.setId(R.id.play);
        mPlayVideoIv.setImageResource(R.drawable.antzb_video_play);
    }

    /**
     * Hiding the playback surface lets it be destroyed, which releases the player in
     * surfaceDestroyed.
     */
    public void startRecordVideo(boolean isLand) {
        setPlayIcon();
        if (mVideoView.getVisibility() == VISIBLE) {
            mVideoView.setVisibility(GONE);
        }
        mRecordVideoView.start(isLand);
        // setShow(true) makes the overlay ignore taps, so the focus area stays fixed while
        // recording.
        mFocusAresView.setShow(true);
    }

    public void resetPreView() {
        setPlayIcon();
        try {
            // isPlaying can throw IllegalStateException on a player in a bad state, hence the
            // catch.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mRecordVideoView.setVisibility(VISIBLE);
        if (mVideoView != null) {
            mVideoView.setVisibility(GONE);
        }
        mPlayVideoIv.setVisibility(GONE);
        // The camera is reopened first, then the overlay is reset so focus taps work again.
        mRecordVideoView.openCamera();
        mFocusAresView.reset();
    }

    /**
     * The recorder is only ended while it is visible, so a second call after onPause has hidden it
     * does nothing to it.
     */
    public void endRecordVideo() {
        if (mRecordVideoView.getVisibility() == VISIBLE) {
            mRecordVideoView.end();
        }
        mPlayVideoIv.setVisibility(VISIBLE);
        mFocusAresView.setShow(true);
    }

    public void cancle() {
        mRecordVideoView.cancel();
    }

    public void destory() {
        mRecordVideoView.closeCamera();
    }

    public void changeFlashStatus() {
        mRecordVideoView.changeFlashStatus();
    }

    @Override
    public void createRectListener(Rect rect) {
        // The overlay's rectangle is handed to the recorder unchanged as the focus area.
        mRecordVideoView.setFocusArea(rect);
    }

    @Override
    public void onAutoFocus() {
        // Clearing the overlay removes the rectangle and re-enables taps for the next focus.
        mFocusAresView.reset();
    }

    /**
     * The path is stored only if the file is created; on IOException neither this view nor the
     * recorder gets it, and a later surfaceCreated uses whatever path was set before.
     */
    public void setVideoPath(String savePath) {
        try {
            FileUtil.createFile(savePath);
            this.mVideoPath = savePath;
            mRecordVideoView.setVideoPath(savePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void changeCamera() {
        mRecordVideoView.changeCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mPlayVideoIv)) {
            if (mPlayVideoIv.getId() == R.id.play) {
                playVideo();
            } else if (mPlayVideoIv.getId() == R.id.pause) {
                pauseVideo();
            }
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives 137.5 + 0.5 = 138.
     */
    private int dp2px(float value) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }


    /**
     * The player keeps its position, so the next play resumes from the same spot.
     */
    private void pauseVideo() {
        mPlayVideoIv.setImageResource(R.drawable.antzb_video_play);
        mPlayVideoIv.setId(R.id.play);
        mMediaPlayer.pause();
    }

    /**
     * Applies the play state through the button's message queue rather than directly.
     */
    private void switchPlayButton() {
        mPlayVideoIv.post(new Runnable() {
            @Override
            public void run() {
                mPlayVideoIv.setImageResource(R.drawable.antzb_video_play);
                mPlayVideoIv.setId(R.id.play);
            }
        });
    }

    /**
     * If no surface exists yet, mMediaPlayer is null here; making the surface visible triggers
     * surfaceCreated, which starts playback because mPlayStatus is already START.
     */
    private void playVideo() {
        mPlayStatus = START;
        mRecordVideoView.setVisibility(GONE);
        mVideoView.setVisibility(VISIBLE);
        mPlayVideoIv.setImageResource(R.drawable.antzb_video_pause);
        mPlayVideoIv.setId(R.id.pause);

        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }

        if (null != iPlayPositionCallBack) {
            // Polls every 100 ms; the field is copied to a local so each pass uses one instance,
            // and the thread exits once a player exists and is no longer playing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            MediaPlayer player = mMediaPlayer;
                            if (player != null && player.isPlaying()) {
                                iPlayPositionCallBack.play(player.getCurrentPosition());
                            }
                            if (player != null && player.isPlaying() == false) {
                                return;
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Returns -1 while no player exists, e.g. before the surface is first created or after it is
     * destroyed.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    public void setiPlayPositionCallBack(IPlayPositionCallBack iPlayPositionCallBack) {
        this.iPlayPositionCallBack = iPlayPositionCallBack;
    }

    /**
     * prepare() is synchronous, so start or seek can follow at once; e.g. after onPause saved
     * 4200, status is PASUE and the player seeks to 4200 and waits for play.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setSurface(holder.getSurface());
            player.setDataSource(mVideoPath);
            player.prepare();
            if (mPlayStatus == START) {
                player.start();
            } else {
                player.seekTo(playProgress);
            }
            int playPosTime = player.getCurrentPosition();
            int totalTime = player.getDuration();
            player.setOnCompletionListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer = player;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Setting PASUE here keeps a recreated surface from starting playback by itself.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPlayStatus = PASUE;
    }

    /**
     * Besides releasing the camera and player, the callbacks are detached so the surface holder
     * and child views no longer refer back to this layout.
     */
    public void onDestory() {
        mRecordVideoView.onDestory();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mVideoView.getHolder().removeCallback(this);
        mFocusAresView.setRectCallback(null);
        mRecordVideoView.setFocusCallback(null);
    }

    /**
     * playProgress becomes -1 so a later onPause saves 0 and not the end position.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        mPlayVideoIv.setVisibility(VISIBLE);
        mPlayStatus = PASUE;
        playProgress = -1;
        switchPlayButton();
    }


    /**
     * Returns early when a path is set but the file is empty or missing, since File.length gives 0
     * for both; otherwise it saves the playback position, or ends recording and switches to the
     * playback surface.
     */
    public void onPause() {
        if (!StringUtil.isEmpty(mVideoPath)) {
            File file = new File(mVideoPath);
            if (file.length() == 0) {
                return;
            }
        }
        if (mVideoView.getVisibility() == VISIBLE) {
            if (mMediaPlayer != null) {
                int duration = mMediaPlayer.getDuration();
                if (playProgress == -1) {
                    playProgress = 0;
                } else {
                    playProgress = mMediaPlayer.getCurrentPosition();
                }
            }
            mPlayVideoIv.setVisibility(VISIBLE);
            setPlayIcon();
        } else {
            endRecordVideo();
            mRecordVideoView.setVisibility(GONE);
            mVideoView.setVisibility(VISIBLE);
        }

    }

    /**
     * Left empty; surfaceCreated restores playback on its own when the surface returns.
     */
    public void onResume() {

    }
}
