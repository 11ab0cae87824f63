/*
 * Opens four screens under Robolectric and prints their visible texts and loaded pages. It then
 * runs each library piece once and prints what it reports: a short AudioRecorder session, an
 * EncodeThread MP3 of a sine, a HeartBeatController wired by hand in a Firebase ComponentRuntime,
 * and an AppOpenAdLoader load. Everything runs in order within one test. Hand-advanced looper
 * time, joins and inline executors make each step's output print before the next step starts.
 */
package com.renvelor.audiorecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import ads.AppOpenAdLoader;

import audio.AudioRecorder;
import audio.EncodeThread;
import audio.RecorderListener;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Qualified;
import com.google.firebase.platforminfo.UserAgentPublisher;
import com.renvelor.audiorecorder.app.converter.AudioConverterActivity;
import com.renvelor.audiorecorder.app.game.GameActivity;
import com.renvelor.audiorecorder.app.info.ActivityInformation;
import com.renvelor.audiorecorder.app.kpoptube.KPopTubeActivity;
import com.renvelor.audiorecorder.audio.recorder.AndroidLameEncoder;
import com.renvelor.audiorecorder.exception.AppException;

import heartbeat.HeartBeatController;
import heartbeat.HeartBeatSource;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import r3.AudioInfo;

/**
 * The start: Robolectric hosts the app as Android would, each screen is started through its own
 * factory, and each library entry is used once. Run with {@code mvn -q test -Dtest=AppExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void run() throws Exception {
    show(AudioConverterActivity.createIntent(app), AudioConverterActivity.class);
    show(GameActivity.newIntent(app), GameActivity.class);
    show(KPopTubeActivity.newIntent(app), KPopTubeActivity.class);
    // Duration is in microseconds, so 125_000_000 is 125 s; the size is 1_500_000 bytes.
    show(ActivityInformation.newIntent(app, new AudioInfo("Voice 1", "mp3", "/sdcard/Music/voice1.mp3",
        125_000_000L, 1_500_000L, System.currentTimeMillis(), 44100, 2, 128000)), ActivityInformation.class);

    // createTempFile creates the file, since the recorder rejects a missing output file.
    File recording = File.createTempFile("recording", ".m4a");
    AudioRecorder recorder = AudioRecorder.getInstance();
    recorder.setListener(new RecorderListener() {
      @Override public void onAmplitude(long elapsedMillis, int amplitude) { System.out.println("  amplitude " + amplitude + " at " + elapsedMillis + " ms"); }
      @Override public void onPaused() { System.out.println("  paused"); }
      @Override public void onResumed() { System.out.println("  resumed"); }
      @Override public void onStarted(File output) { System.out.println("  started " + output); }
      @Override public void onStopped(File output) { System.out.println("  stopped " + output); }
      @Override public void onError(AppException ex) { System.out.println("  error " + ex); }
    });
    System.out.println("AudioRecorder:");
    recorder.startRecording(recording.getPath(), 1, 44100, 128000, false, false, false);
    // Advances looper time by 26 ms so the timer's amplitude ticks print before the recording
    // stops.
    ShadowLooper.idleMainLooper(26, TimeUnit.MILLISECONDS);
    recorder.stop();

    File mp3 = File.createTempFile("sine", ".mp3");
    EncodeThread encoder = new EncodeThread(mp3, 4096, new AndroidLameEncoder(44100, 1, 128000), false);
    encoder.start();
    // 4410 samples is 0.1 s at 44.1 kHz, and 440 × 4410 / 44100 gives 44 whole cycles. Restarting
    // the sine at 0 in each chunk therefore leaves no seam, and 10 chunks make one second.
    short[] chunk = new short[4410];
    for (int i = 0; i < 10; i++) {
      for (int s = 0; s < chunk.length; s++) chunk[s] = (short) (8000 * Math.sin(2 * Math.PI * 440 * s / 44100));
      encoder.enqueue(chunk, chunk.length);
    }
    // requestStop only asks the thread to stop; join waits for the thread to end before the file's
    // size is read.
    encoder.requestStop();
    encoder.join();
    System.out.println("EncodeThread: one second of 440 Hz gave " + mp3.length() + " bytes of MP3 in " + mp3);

    // Given a name, so this app sits beside any default FirebaseApp instead of replacing it.
    FirebaseApp firebase = FirebaseApp.initializeApp(app,
        new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build(), "example");
    // Using Runnable::run as every executor makes component creation and heartbeat work run inline
    // on this thread. The set holds one HeartBeatSource, without which the controller stores
    // nothing, and the publisher supplies the user agent that heartbeats are stored under.
    ComponentRuntime components = ComponentRuntime.builder(Runnable::run)
        .addComponent(Component.of(app, Context.class))
        .addComponent(Component.of(firebase, FirebaseApp.class))
        .addComponent(Component.intoSet(new HeartBeatSource() {}, HeartBeatSource.class))
        .addComponent(Component.of(() -> "audiorecorder/1.0", UserAgentPublisher.class))
        .addComponent(Component.of(Runnable::run, Qualified.qualified(Background.class, Executor.class)))
        .addComponent(HeartBeatController.createComponent())
        .build();
    HeartBeatController heartBeats = components.get(HeartBeatController.class);
    // getResult reads the Task at once, relying on the inline executors to have completed it
    // already.
    heartBeats.triggerHeartBeat().getResult();
    System.out.println("HeartBeatController header: " + heartBeats.getHeartBeatsHeader().getResult());

    // The loader runs on its own thread and is joined, so its error line prints before the test
    // ends.
    Thread loader = new Thread(new AppOpenAdLoader(app, "app-open-unit", new b1.f_2.a_2().c(), 1,
        error -> System.out.println("AppOpenAdLoader: load error: " + error.c())));
    loader.start();
    loader.join();
  }

  private static void show(Intent intent, Class<? extends Activity> screen) {
    // setup drives the activity through create, start, resume and visible, so its views exist
    // before they are printed.
    Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
    System.out.println(screen.getSimpleName() + ":");
    print(activity.getWindow().getDecorView());
  }

  /** Prints the texts on screen and the page a WebView shows. */
  private static void print(View view) {
    // Hidden views and all their children are skipped.
    if (view.getVisibility() != View.VISIBLE) return;
    // A WebView prints the URL it last loaded.
    if (view instanceof WebView) System.out.println("  page " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
