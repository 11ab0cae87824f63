/*
 * Drives AudioRecorder, an AbstractAudioRecorder subclass and EncodeThread under Robolectric. A
 * listener records every callback as text and every tick's elapsed time. Main-looper time is
 * advanced by hand so ticks can be counted exactly, while real sleeps show that elapsed time
 * follows the wall clock and leaves pauses out. The MP3 test encodes a sine through EncodeThread,
 * then parses every frame header of the file to check its layout and channel mode.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.renvelor.audiorecorder.audio.recorder.AndroidLameEncoder;
import com.renvelor.audiorecorder.exception.AppException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecorderLibraryTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private final List<String> events = new ArrayList<>();
  private final List<Long> elapsed = new ArrayList<>();
  /**
   * Ticks are recorded with their amplitude and elapsed time; other callbacks are recorded as
   * their name plus the output file or the error class.
   */
  private final RecorderListener listener = new RecorderListener() {
    @Override public void onAmplitude(long elapsedMillis, int amplitude) {
      events.add("tick " + amplitude);
      elapsed.add(elapsedMillis);
    }
    @Override public void onPaused() { events.add("paused"); }
    @Override public void onResumed() { events.add("resumed"); }
    @Override public void onStarted(File output) { events.add("started " + output.getName()); }
    @Override public void onStopped(File output) { events.add("stopped " + output.getName()); }
    @Override public void onError(AppException ex) { events.add("error " + ex.getClass().getSimpleName()); }
  };

  /**
   * Advances the main looper's clock by millis and runs the tasks that fall due, which is how the
   * recorder's ticks are produced here.
   */
  private static void idle(long millis) {
    ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  @Test
  public void audioRecorderTicksWhileRecordingAndStopsTheTimeWhilePaused() throws Exception {
    AudioRecorder recorder = AudioRecorder.getInstance();
    recorder.setListener(listener);
    // newFile creates the file, which the recorder requires; compare the missing file in the next
    // test.
    recorder.startRecording(folder.newFile("take.m4a").getPath(), 1, 44100, 128000, false, false, false);
    // 26 ms of looper time gives the two ticks before the pause that the expected list holds.
    idle(26);
    recorder.pause();
    // Real time passes while paused, and the looper time that follows must produce no tick.
    Thread.sleep(300);
    idle(100);
    recorder.resume();
    idle(13);
    recorder.stop();
    idle(100);

    assertEquals(List.of("started take.m4a", "tick 0", "tick 0", "paused", "resumed", "tick 0",
        "stopped take.m4a"), events);
    assertTrue(elapsed.toString(), elapsed.get(1) >= elapsed.get(0) && elapsed.get(2) >= elapsed.get(1));
    // The 300 ms spent paused must not show up in the elapsed time.
    assertTrue("the pause is not counted: " + elapsed, elapsed.get(2) - elapsed.get(1) < 300);
    assertFalse(recorder.isRecording());
  }

  @Test
  public void audioRecorderRefusesAMissingOutputFile() {
    AudioRecorder recorder = AudioRecorder.getInstance();
    recorder.setListener(listener);
    // This file is never created, so the start fails and the listener gets only InvalidOutputFile,
    // with no started event.
    recorder.startRecording(new File(folder.getRoot(), "missing.m4a").getPath(), 1, 44100, 128000, false, false, false);
    idle(100);

    assertEquals(List.of("error InvalidOutputFile"), events);
    assertFalse(recorder.isRecording());
  }

  @Test
  public void abstractRecorderTimerReportsElapsedTimeAndAmplitude() throws Exception {
    // A minimal subclass whose start only sets the protected recorder, start time and amplitude
    // and schedules the timer, so the timer's ticks can be seen alone.
    AbstractAudioRecorder recorder = new AbstractAudioRecorder() {
      @Override public void startRecording(String outputFile, int channels, int sampleRate, int bitRate,
          boolean noiseSuppress, boolean autoGain, boolean noEcho) {
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, 4096);
        timeStart = System.currentTimeMillis();
        amplitude = 1234;
        scheduleTimer();
      }
      @Override public void stop() { stopTimer(); recorder = null; }
      @Override public void pause() {}
      @Override public void resume() {}
    };
    recorder.setListener(listener);
    recorder.startRecording("unused", 1, 44100, 128000, false, false, false);
    idle(13);
    // A real sleep between the two ticks: the second tick's elapsed time must be at least 50 ms
    // later, which shows that elapsed time comes from the wall clock, not from looper time.
    Thread.sleep(50);
    idle(13);
    recorder.stop();
    idle(100);

    assertEquals(List.of("tick 1234", "tick 1234"), events);
    assertTrue(elapsed.toString(), elapsed.get(1) - elapsed.get(0) >= 50);
  }

  @Test
  public void encodeThreadWritesMp3FramesInMonoAndStereo() throws Exception {
    // Channel mode 3 is mono, and a stereo file must give a lower mode.
    assertEquals(3, channelModeOfEveryFrame(encodeSine(1)));
    assertTrue(channelModeOfEveryFrame(encodeSine(2)) < 3);
  }

  /** Encodes one second of a 440 Hz sine, in chunks of 1152 frames, as the recorder's thread does. */
  private byte[] encodeSine(int channels) throws Exception {
    File mp3 = folder.newFile();
    EncodeThread thread = new EncodeThread(mp3, 4096, new AndroidLameEncoder(44100, channels, 128000), channels == 2);
    thread.start();
    // One chunk holds 1152 frames, interleaved when stereo.
    short[] chunk = new short[1152 * channels];
    for (int frame = 0; frame < 44100; frame++) {
      // frame % 1152 * channels is the chunk index of the frame's first sample; for stereo, the
      // right sample copies the left.
      chunk[frame % 1152 * channels] = (short) (8000 * Math.sin(2 * Math.PI * 440 * frame / 44100));
      if (channels == 2) chunk[frame % 1152 * 2 + 1] = chunk[frame % 1152 * 2];
      // A chunk is queued each time it fills, so 44100 frames give 38 full chunks and the last 324
      // frames are never queued.
      if (frame % 1152 == 1151) thread.enqueue(chunk, chunk.length);
    }
    // Runs one periodic notification on the thread's own handler before stop is requested.
    thread.getHandler().post(() -> thread.onPeriodicNotification(null));
    thread.requestStop();
    // The wait is bounded, and the thread must have ended within 10 seconds.
    thread.join(10000);
    assertFalse(thread.isAlive());
    return Files.readAllBytes(mp3.toPath());
  }

  /**
   * Walks the MPEG-1 Layer III 44.1 kHz frames that make up the whole file and gives their channel
   * mode (3 is mono), which every frame must share.
   */
  private static int channelModeOfEveryFrame(byte[] mp3) {
    // Kbit/s for each header bitrate index in MPEG-1 Layer III.
    int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    int pos = 0, frames = 0, mode = -1;
    while (pos < mp3.length) {
      // Requires eleven sync bits, then MPEG-1 and Layer III; the mask lets the last bit, the CRC
      // flag, be either value.
      assertTrue("frame sync at " + pos, (mp3[pos] & 0xFF) == 0xFF && (mp3[pos + 1] & 0xFE) == 0xFA);
      // Sampling-rate index 0 means 44.1 kHz in MPEG-1.
      assertEquals("44.1 kHz", 0, (mp3[pos + 2] >> 2) & 3);
      // The channel mode sits in the top two bits of the fourth header byte.
      int frameMode = (mp3[pos + 3] >> 6) & 3;
      assertTrue(mode == -1 || mode == frameMode);
      mode = frameMode;
      // Frame length is 144000 × kbps / 44100 plus the padding bit: at 128 kbps, 18432000 / 44100
      // truncates to 417, so each frame is 417 or 418 bytes.
      pos += 144000 * kbps[(mp3[pos + 2] >> 4) & 0xF] / 44100 + ((mp3[pos + 2] >> 1) & 1);
      frames++;
    }
    // The last frame must end exactly at the end of the file, so no stray bytes may follow.
    assertEquals(mp3.length, pos);
    // Expects at least one frame for each of the 38 queued chunks.
    assertTrue("frames: " + frames, frames >= 38);
    return mode;
  }
}
