/*
 * Robolectric tests for the heartbeat controller and its per-app storage. The controller is built
 * inside a Firebase ComponentRuntime with a test FirebaseApp, a fixed user agent and a same-thread
 * background executor, so its tasks have finished by the time getResult is read. Headers are
 * decoded back from URL-safe Base64 of gzipped JSON to see what a request would carry. The storage
 * test drives HeartBeatStorage directly to check per-agent dates, that each day is kept once, and
 * that entries that were handed out are removed.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Qualified;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @After
  public void clearApps() {
    // Registered apps are cleared after each test, so the next initializeApp under the same name
    // does not clash with an app left over from an earlier test.
    FirebaseApp.clearInstancesForTest();
  }

  /** Firebase's own component runtime hosts the component, with what it depends on. */
  private ComponentRuntime create(Set<HeartBeatSource> sources) {
    FirebaseApp app = FirebaseApp.initializeApp(context,
        new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build(), "app-key");
    // Using Runnable::run as both the runtime's executor and the Background executor runs every
    // task inline on the calling thread, which is why results can be read at once without waiting.
    ComponentRuntime.Builder runtime = ComponentRuntime.builder(Runnable::run)
        .addComponent(Component.of(context, Context.class))
        .addComponent(Component.of(app, FirebaseApp.class))
        .addComponent(Component.of(() -> "recorder/1.0", UserAgentPublisher.class))
        .addComponent(Component.of(Runnable::run, Qualified.qualified(Background.class, Executor.class)))
        .addComponent(HeartBeatController.createComponent());
    // Each source is contributed into a set; an empty set builds the controller with no
    // HeartBeatSource at all.
    for (HeartBeatSource source : sources) {
      runtime.addComponent(Component.intoSet(source, HeartBeatSource.class));
    }
    return runtime.build();
  }

  private static JSONObject decode(String header) throws Exception {
    // The header is URL-safe Base64 of a gzip stream, so it is undone in reverse order: Base64,
    // then gunzip, then UTF-8 JSON.
    byte[] gzipped = Base64.getUrlDecoder().decode(header);
    return new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes(),
        StandardCharsets.UTF_8));
  }

  private static String utcDay(long millis) {
    // Dates are compared as yyyy-MM-dd in UTC, the form the stored heartbeat dates are expected to
    // take.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(millis));
  }

  @Test
  public void aTriggeredHeartBeatGoesOutInOneHeaderOnly() throws Exception {
    // An anonymous HeartBeatSource with an empty body is enough to register one source.
    ComponentRuntime runtime = create(Set.of(new HeartBeatSource() {}));
    runtime.get(HeartBeatTracker.class).triggerHeartBeat().getResult();

    HeartBeatInfo info = runtime.get(HeartBeatInfo.class);
    JSONObject first = decode(info.getHeartBeatsHeader().getResult());
    assertEquals("2", first.getString("version"));
    assertEquals(1, first.getJSONArray("heartbeats").length());
    JSONObject heartBeat = first.getJSONArray("heartbeats").getJSONObject(0);
    assertEquals("recorder/1.0", heartBeat.getString("agent"));
    assertEquals("[\"" + utcDay(System.currentTimeMillis()) + "\"]", heartBeat.getJSONArray("dates").toString());

    // Reading the header hands the stored heartbeat out, so a second read gives a valid header
    // with an empty list.
    assertEquals(0, decode(info.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());
  }

  @Test
  public void noSourceStoresNothingAndALockedUserGetsNoHeader() throws Exception {
    HeartBeatController controller = create(Set.of()).get(HeartBeatController.class);
    // With no source registered, a trigger completes with a null result and stores nothing.
    assertNull(controller.triggerHeartBeat().getResult());
    assertEquals(0, decode(controller.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());

    // Once the user is locked, the header is an empty string instead of encoded JSON.
    shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
    assertEquals("", controller.getHeartBeatsHeader().getResult());
  }

  @Test
  public void storageKeepsEachDayOnceAndRemovesWhatItGave() {
    // 20000 whole days after the epoch, so day is a UTC midnight and day plus one hour falls on
    // the same UTC day.
    long day = 86_400_000L * 20000;
    HeartBeatStorage storage = new HeartBeatStorage(context, "app-key");
    storage.addHeartBeat(day, "agent-a");
    // agent-b's heartbeat shares agent-a's day and is not kept; only its next-day heartbeat
    // appears in the results.
    storage.addHeartBeat(day + 3_600_000L, "agent-b");
    storage.addHeartBeat(day + 86_400_000L, "agent-b");

    List<HeartBeatResult> results = storage.getHeartBeatResults();
    // An entry added after the results were read survives removeOldEntries, while everything that
    // was handed out is removed.
    storage.addHeartBeat(day + 2 * 86_400_000L, "agent-a");
    storage.removeOldEntries();

    assertEquals(Set.of(new HeartBeatResultData("agent-a", List.of(utcDay(day))),
        new HeartBeatResultData("agent-b", List.of(utcDay(day + 86_400_000L)))), Set.copyOf(results));
    assertEquals(List.of(new HeartBeatResultData("agent-a", List.of(utcDay(day + 2 * 86_400_000L)))),
        storage.getHeartBeatResults());
  }
}
