/*
 * Shared state and helpers for Recorder implementations that drive an AudioRecord: recording and
 * pause flags, the output file, the listener, and a Handler-based progress loop. The loop reposts
 * itself every 13 ms while both a listener and a recorder are set, adding the elapsed time and
 * reporting it with the amplitude field. The class never writes amplitude, so subclasses must keep
 * it current. Because the Handler is built with the no-argument constructor, the creating thread
 * needs a Looper.
 */
package audio;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractAudioRecorder implements Recorder {

    /* Recorder state. */
    protected AudioRecord recorder = null;
    protected Thread recordingThread = null;
    protected long timeStart = 0, timeElapsed = 0;
    protected final AtomicBoolean isRecording = new AtomicBoolean(false);
    protected final AtomicBoolean isPaused = new AtomicBoolean(false);
    protected final Handler timer = new Handler();
    protected File recording = null;
    protected RecorderListener listener;

    /* Recorder settings. */
    protected int audioSource = 0;
    /**
     * Only read here, by updateTimer, which forwards its current value to the listener on each
     * tick.
     */
    protected int amplitude;
    protected int channelCount = 1;
    protected int sampleRate = 44100;
    protected int bitRate = 128000;
    protected int outputFormat = 0;

    @Override public boolean isPaused() { return isPaused.get(); }

    @Override public boolean isRecording() { return isRecording.get(); }

    @Override public void setListener(RecorderListener listener) { this.listener = listener; }

    /* Methods inherent only to this class. */

    private void updateTimer() {
        if (listener != null && recorder != null) {
            long now = System.currentTimeMillis();
            // Adds only the time since the previous tick and moves the start forward. For example,
            // timeStart 1000 and now 1013 adds 13 ms and sets timeStart to 1013.
            timeElapsed += (now - timeStart);
            timeStart = now;
            listener.onAmplitude(timeElapsed, amplitude);
            // The loop continues only from inside this branch, so it ends by itself once the
            // listener or the recorder becomes null.
            scheduleTimer();
        }
    }
    /**
     * Drops every pending tick and zeroes timeStart, leaving timeElapsed as it is.
     */
    protected void stopTimer() { timer.removeCallbacksAndMessages(null); timeStart = 0; }
    protected void scheduleTimer() { timer.postDelayed(this::updateTimer, 13); }

    /**
     * Needs recorder to be non-null, since each branch reads its audio session id. An effect is
     * enabled only when it is requested, the device reports it available, and create returns an
     * object.
     */
    protected void enableEffects(boolean noiseSuppress, boolean autoGain, boolean noEcho) {
        if (noiseSuppress && NoiseSuppressor.isAvailable()) {
            NoiseSuppressor suppressor = NoiseSuppressor.create(recorder.getAudioSessionId());
            if (suppressor != null) suppressor.setEnabled(true);
        }
        if (autoGain && AutomaticGainControl.isAvailable()) {
            AutomaticGainControl autoGainControl = AutomaticGainControl.create(recorder.getAudioSessionId());
            if (autoGainControl != null) autoGainControl.setEnabled(true);
        }
        if (noEcho && AcousticEchoCanceler.isAvailable()) {
            AcousticEchoCanceler echoCanceler = AcousticEchoCanceler.create(recorder.getAudioSessionId());
            if (echoCanceler != null) echoCanceler.setEnabled(true);
        }
    }

    /**
     * Does the same as stopTimer: it clears pending ticks and zeroes timeStart.
     */
    protected void resetTimer() { timer.removeCallbacksAndMessages(null); timeStart = 0; }
}
