/*
 * Gives scan feedback: a short beep on the music stream at full volume plus a vibration. After
 * close releases the tone generator, later calls only vibrate.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫描成功的提示音与震动
 */
public class BeepManager {

    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Vibrator vibrator;
    private ToneGenerator toneGenerator;

    public BeepManager(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // ToneGenerator holds a native audio resource, so close must be called once scanning is
        // over.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    }

    public void playBeepSoundAndVibrate() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
        // Uses the single-duration vibrate call, which needs the VIBRATE permission.
        vibrator.vibrate(VIBRATE_DURATION_MS);
    }

    public void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
