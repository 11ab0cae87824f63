/*
 * Singleton recorder around MediaRecorder that writes AAC in MPEG-4 from the microphone into an
 * output file that already exists. Calls are expected in the order startRecording, then any pause
 * and resume pairs, then stop, which releases the MediaRecorder and resets all state. While
 * recording is active and not paused, a Handler loop fires every 13 ms and passes the accumulated
 * elapsed time and getMaxAmplitude() to the listener. Pausing and resuming need API level N; on
 * older releases pause ends the recording.
 */
package audio;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import com.renvelor.audiorecorder.exception.InvalidOutputFile;
import com.renvelor.audiorecorder.exception.RecorderInitException;

import logging.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Singleton recorder backed by {@link MediaRecorder}. */
public class AudioRecorder implements Recorder {
  /* Private elements  */
  private MediaRecorder recorder = null;
  private File recording = null;
  private long timeStart = 0, timeElapsed = 0;
  private final AtomicBoolean isRecording = new AtomicBoolean(false);
  private final AtomicBoolean isPaused = new AtomicBoolean(false);
  private final Handler timer = new Handler();
  private RecorderListener listener;

  /**
   * The holder class creates the single instance when it is first accessed, and JVM class
   * initialization makes that creation thread-safe.
   */
  public static AudioRecorder getInstance() {
    return InstanceHolder.getInstance();
  }

  private void updateTimer() {
    if (listener != null && recorder != null) {
      try {
        long now = System.currentTimeMillis();
        timeElapsed += (now - timeStart);
        timeStart = now;
        listener.onAmplitude(timeElapsed, recorder.getMaxAmplitude());
      } catch (IllegalStateException ex) { DebugLog.logException(ex); }
      scheduleTimer();
    }
  }
  private void stopTimer() { timer.removeCallbacksAndMessages(null); timeStart = 0; }
  private void scheduleTimer() { timer.postDelayed(this::updateTimer, 13); }
  private void resetTimer() { timer.removeCallbacksAndMessages(null); timeStart = 0; }

  @Override public boolean isPaused() { return isPaused.get(); }

  @Override public void startRecording(String outputFile, int channels, int sampleRate, int bitRate, boolean noiseSuppress, boolean autoGain, boolean noEcho) {
    recording = new File(outputFile);
    // The target must already exist as a regular file. Otherwise only onError fires, no
    // MediaRecorder is created, and the recording field still points at the rejected path.
    if (!recording.exists() || !recording.isFile()) {
      if (listener != null) listener.onError(new InvalidOutputFile());
    } else {
      recorder = new MediaRecorder();
      // MediaRecorder requires this order: the source before the output format, and the format
      // before the encoder and its parameters.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      recorder.setAudioChannels(channels);
      recorder.setAudioSamplingRate(sampleRate);
      recorder.setAudioEncodingBitRate(bitRate);
      // A negative maximum duration turns off MediaRecorder's duration limit.
      recorder.setMaxDuration(-1);
      recorder.setOutputFile(recording.getAbsolutePath());
      try {
        recorder.prepare();
        recorder.start();
        // The clock starts only after start() succeeds, so setup time is not counted.
        timeStart = System.currentTimeMillis();
        isRecording.set(true);
        scheduleTimer();
        if (listener != null) listener.onStarted(recording);
        isPaused.set(false);

      } catch (IOException | IllegalStateException i) {
        DebugLog.logException(i, "prepare() failed");
        recorder.release();
        recorder = null;
        if (listener != null) listener.onError(new RecorderInitException());
      }
    }
  }

  @Override public boolean isRecording() { return isRecording.get(); }

  @Override public void stop() {
    if (isRecording.get()) {
      // The ticks are removed before the recorder is released, so updateTimer cannot run against a
      // released instance.
      resetTimer();
      // MediaRecorder.stop can throw a RuntimeException, for example when no data was captured. It
      // is logged, and release and onStopped still run.
      try { recorder.stop(); } catch (RuntimeException ps) { DebugLog.logException(ps, "stopRecording() problems"); }
      recorder.release();
      if (listener != null) listener.onStopped(recording);
      // Zeroed so the next recording's progress starts from 0.
      timeElapsed = 0;
      recording = null;
      isRecording.set(false); isPaused.set(false); recorder = null;
    } else DebugLog.logMessage("Recording has already stopped or hasn't started");
  }

  @Override public void resume() {
    // This does not check isRecording, but isPaused is only set true by a successful pause on an
    // active recording.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isPaused.get()) {
      try {
        recorder.resume();
        // A fresh start time keeps the paused interval out of timeElapsed.
        timeStart = System.currentTimeMillis();
        scheduleTimer();
        if (listener != null) listener.onResumed();
        isPaused.set(false);
      } catch (IllegalStateException i) {
        DebugLog.logException(i, "unpauseRecording() failed");
        if (listener != null) listener.onError(new RecorderInitException());
      }
    }
  }

  @Override public void pause() {
    if (isRecording.get()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        if (!isPaused.get()) {
          try {
            recorder.pause();
            // Adds the running interval before the loop is stopped. For example, timeStart 5000
            // and a pause at 7500 add 2500 ms.
            timeElapsed += System.currentTimeMillis() - timeStart;
            stopTimer();
            if (listener != null) listener.onPaused();
            isPaused.set(true);
          } catch (IllegalStateException noPause) {
            DebugLog.logException(noPause, "pauseRecording() failed");
            if (listener != null) listener.onError(new RecorderInitException());
          }
        }
      } else stop();
    }
  }

  @Override public void setListener(RecorderListener listener) { this.listener = listener; }

  private AudioRecorder() {}

  private static class InstanceHolder {
    private static final AudioRecorder instance = new AudioRecorder();

    public static AudioRecorder getInstance() {
      return instance;
    }
  }
}
