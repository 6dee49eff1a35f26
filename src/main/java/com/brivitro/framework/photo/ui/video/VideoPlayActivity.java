/*
 * Plays a video full screen from a URI passed in the launching intent, using the platform media
 * controller. The activity finishes when playback completes or when the close icon is tapped. A
 * self-reposting runnable checks every 100 ms whether the controller is showing and sets the close
 * icon to match, so the icon appears and hides with the controls. onDestroy removes that runnable
 * and suspends the video view.
 */
package com.brivitro.framework.photo.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.brivitro.framework.photo.R;

public class VideoPlayActivity extends AppCompatActivity {

    /**
     * Intent extra key whose string value onCreate parses as the video URI.
     */
    public static final String VIDEO_PATH = "VIDEO_PATH";
    private VideoView videoView;
    private MediaController mediaController;
    private AppCompatImageView ivClose;
    /**
     * Polling interval in milliseconds, used for both the first post and every repost of the
     * visibility check.
     */
    private int TIME = 100;
    private Handler handler = new Handler();

    // 关闭按钮随播放控制条一起显示和隐藏
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself before updating visibility, so checks keep running every
            // TIME ms until onDestroy removes it.
            handler.postDelayed(this, TIME);
            if (mediaController.isShowing()) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_activity_video_play_layout);
        videoView = findViewById(R.id.videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });

        // mediaController is created here, before the runnable is first posted, because every run
        // dereferences it.
        Uri uri = Uri.parse(getIntent().getStringExtra(VIDEO_PATH));
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        videoView.setVideoURI(uri);
        videoView.start();

        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Posted only after ivClose and mediaController are assigned, since the runnable reads
        // both of them.
        handler.postDelayed(runnable, TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks ends the self-reposting loop, which would otherwise keep touching
        // this activity's views after destruction.
        handler.removeCallbacks(runnable);
        videoView.suspend();
    }
}
