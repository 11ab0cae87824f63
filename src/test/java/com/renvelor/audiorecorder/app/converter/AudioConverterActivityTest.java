package com.renvelor.audiorecorder.app.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.renvelor.audiorecorder.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioConverterActivityTest {
  /**
   * The URI the picker answers with; the shadow content resolver serves a cursor for it.
   */
  private static final Uri PICKED = Uri.parse("content://com.example.gallery/video/7");
  private static final MediaFormat VIDEO = MediaFormat.createVideoFormat("video/avc", 320, 240);
  private static final MediaFormat AUDIO = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);

  private AudioConverterActivity activity;

  @Before
  public void grantStorageAndOpen() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    activity = Robolectric.buildActivity(AudioConverterActivity.class,
        AudioConverterActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
  }

  /** Taps Select and answers the video picker with a video whose path the media store gives. */
  private void pick(String videoPath) {
    // One row whose _data column holds the file path, in the form the media store gives it.
    MatrixCursor row = new MatrixCursor(new String[] {"_data"});
    row.addRow(new Object[] {videoPath});
    pick(row);
  }

  private void pick(MatrixCursor answer) {
    // The resolver's query for PICKED returns this cursor, which forwards to answer the calls the
    // screen makes.
    shadowOf(activity.getContentResolver()).setCursor(PICKED, new BaseCursor() {
      @Override public boolean moveToNext() { return answer.moveToNext(); }
      @Override public int getColumnIndex(String column) { return answer.getColumnIndex(column); }
      @Override public String getString(int column) { return answer.getString(column); }
      @Override public void close() { answer.close(); }
    });
    activity.findViewById(R.id.btn_select).performClick();
    // Select must start a pick for result, which the test then answers as the picker would.
    Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, picker.getAction());
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PICKED));
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * The audio track's whole content; the extracted file must equal these bytes exactly.
   */
  private static final byte[] AUDIO_SAMPLES = "first audio sample, then the rest".getBytes();

  private static void addVideo(String video, String duration) {
    // The video track comes first, so the screen has to find the audio track rather than take
    // track 0.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), VIDEO, new byte[] {9, 9, 9});
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), AUDIO, AUDIO_SAMPLES);
    // A null duration leaves the metadata out, which the no-duration test relies on.
    if (duration != null) {
      ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video),
          MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
    }
  }

  @Test
  public void extractsTheAudioTrackIntoAnM4a() throws Exception {
    String video = "/sdcard/DCIM/clip.mp4";
    addVideo(video, "2000");
    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    pick(video);
    assertEquals(video, text(R.id.txt_filepath));
    String output = text(R.id.txt_convert_filepath);
    // Output lands in the public Downloads folder, named after the video with a suffix and .m4a.
    assertTrue(output, output.startsWith(downloads.getAbsolutePath() + "/clip_") && output.endsWith(".m4a"));
    Button extract = activity.findViewById(R.id.btn_extractor);
    assertTrue(extract.isEnabled());

    extract.performClick();
    // Joins the worker, then idles the main looper so the completion toast and button reset it
    // posted can run.
    activity.extractorThread.join();
    shadowOf(Looper.getMainLooper()).idle();

    assertArrayEquals(AUDIO_SAMPLES, Files.readAllBytes(new File(output).toPath()));
    assertEquals(activity.getString(R.string.btn_extractor_completed), ShadowToast.getTextOfLatestToast());
    // After completion the button text returns to its idle label.
    assertEquals(activity.getString(R.string.btn_extractor), extract.getText().toString());
  }

  @Test
  public void aVideoWithoutDurationIsStillExtracted() throws Exception {
    addVideo("/sdcard/DCIM/noduration.mp4", null);
    pick("/sdcard/DCIM/noduration.mp4");

    activity.findViewById(R.id.btn_extractor).performClick();
    activity.extractorThread.join();
    shadowOf(Looper.getMainLooper()).idle();

    assertArrayEquals(AUDIO_SAMPLES, Files.readAllBytes(new File(text(R.id.txt_convert_filepath)).toPath()));
    assertEquals(activity.getString(R.string.btn_extractor_completed), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backDuringExtractionStopsTheCopy() throws Exception {
    addVideo("/sdcard/DCIM/long.mp4", "2000");
    pick("/sdcard/DCIM/long.mp4");
    Thread worker;
    // The worker first posts to the main queue, so holding the queue's lock keeps it waiting
    // until back has been pressed.
    synchronized (Looper.getMainLooper().getQueue()) {
      activity.findViewById(R.id.btn_extractor).performClick();
      worker = activity.extractorThread;
      activity.findViewById(R.id.btnBack).performClick();
    }
    worker.join();
    shadowOf(Looper.getMainLooper()).idle();

    // The output file exists but holds no bytes, and no completion toast was shown.
    assertEquals(0, new File(text(R.id.txt_convert_filepath)).length());
    assertNotEquals(activity.getString(R.string.btn_extractor_completed), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aPickedItemWithoutAPathIsIgnored() {
    MatrixCursor noPath = new MatrixCursor(new String[] {"_id"});
    noPath.addRow(new Object[] {7});
    pick(noPath);

    // The cursor is closed even when it gives no path, and the screen keeps extract off and the
    // path empty.
    assertTrue(noPath.isClosed());
    assertFalse(activity.findViewById(R.id.btn_extractor).isEnabled());
    assertEquals("", text(R.id.txt_filepath));
  }

  @Test
  public void aVideoWithoutAudioKeepsExtractOff() {
    String video = "/sdcard/DCIM/silent.mp4";
    // With only a video track, picking must toast not_have_audio and leave the path empty.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), VIDEO, new byte[] {1, 2});

    pick(video);

    assertEquals(activity.getString(R.string.not_have_audio), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.findViewById(R.id.btn_extractor).isEnabled());
    assertEquals("", text(R.id.txt_filepath));
  }
}
