/*
 * Robolectric tests for the recording details screen. Each test builds the activity from an
 * AudioInfo through its intent factory and reads the text views back. One test checks every
 * formatted field of a stereo MP3 and that the back button finishes the screen. The other checks
 * that a long mono WAV gets an hours field and no bitrate row.
 */
package com.renvelor.audiorecorder.app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.renvelor.audiorecorder.R;

import i4.TimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import r3.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class ActivityInformationTest {

  private Activity show(AudioInfo info) {
    return Robolectric.buildActivity(ActivityInformation.class,
        ActivityInformation.newIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void showsEachValueOfAnMp3AndGoesBack() {
    long created = 1700000000000L;
    // As the assertions read them, the arguments are name, format, path, duration in microseconds,
    // size in bytes, creation time in ms, sample rate, channel count and bitrate in bits per
    // second; 125,000,000 µs is 125 s, shown as 02:05.
    Activity activity = show(new AudioInfo("Voice 1", "mp3", "/sdcard/Music/voice1.mp3",
        125_000_000L, 1_500_000L, created, 44100, 2, 128000));

    assertEquals("Voice 1", text(activity, R.id.txt_name));
    assertEquals("mp3", text(activity, R.id.txt_format));
    assertEquals("02:05", text(activity, R.id.txt_duration));
    // Size and creation time are checked against the same formatters, so the expected text follows
    // the device locale instead of a fixed string.
    assertEquals(Formatter.formatFileSize(activity, 1_500_000L), text(activity, R.id.txt_size));
    assertEquals("/sdcard/Music/voice1.mp3", text(activity, R.id.txt_location));
    assertEquals(TimeFormat.formatDateTime(created), text(activity, R.id.txt_created));
    assertEquals("44100 Hz", text(activity, R.id.txt_sample_rate));
    // A channel count of 2 reads Stereo, and 128000 bit/s reads 128 kbps.
    assertEquals("Stereo", text(activity, R.id.txt_channels_count));
    assertEquals("128 kbps", text(activity, R.id.txt_bitrate));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.lbl_bitrate).getVisibility());

    activity.findViewById(R.id.btn_back).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aWavRecordingHidesTheBitrate() {
    Activity activity = show(new AudioInfo("Take", "wav", "/sdcard/take.wav",
        3_725_000_000L, 2048L, 0L, 48000, 1, 768000));

    // 3,725,000,000 µs is 3725 s, or 1 h 2 min 5 s, so the duration switches to the hours form.
    assertEquals("01:02:05", text(activity, R.id.txt_duration));
    assertEquals("Mono", text(activity, R.id.txt_channels_count));
    // For wav, the bitrate value and its label are both GONE, so the row takes no space instead of
    // showing an empty value.
    assertEquals(View.GONE, activity.findViewById(R.id.txt_bitrate).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.lbl_bitrate).getVisibility());
  }
}
