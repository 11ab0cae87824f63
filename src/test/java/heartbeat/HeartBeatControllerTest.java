package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z2.a0_2;
import z2.c_2;
import z2.e_2;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final ExecutorService background = Executors.newSingleThreadExecutor();

  @After
  public void stopBackground() {
    background.shutdownNow();
  }

  /** Does the container's part: hands the component what it depends on. */
  @SuppressWarnings("unchecked")
  private HeartBeatController create(Set<HeartBeatSource> sources) {
    c_2<HeartBeatController> component = HeartBeatController.createComponent();
    assertTrue(component.getProvidedTypes().containsAll(
        List.of(HeartBeatController.class, HeartBeatInfo.class, HeartBeatTracker.class)));
    return component.create(new e_2() {
      @Override public <T> T a(Class<T> type) {
        return type.cast(type == Context.class ? context : new com.google.firebase.e_2("app-key"));
      }
      @Override public <T> Set<T> e(Class<T> type) { return (Set<T>) sources; }
      @Override public <T> e3.b_2<T> d(Class<T> type) { return () -> type.cast((l3.i_2) () -> "recorder/1.0"); }
      @Override public <T> T f(a0_2<T> type) {
        assertEquals(a0_2.a(y2.a_2.class, java.util.concurrent.Executor.class), type);
        return (T) background;
      }
    });
  }

  private static JSONObject decode(String header) throws Exception {
    byte[] gzipped = Base64.getUrlDecoder().decode(header);
    return new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes(),
        StandardCharsets.UTF_8));
  }

  private static String utcDay(long millis) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(millis));
  }

  @Test
  public void aTriggeredHeartBeatGoesOutInOneHeaderOnly() throws Exception {
    HeartBeatController controller = create(Set.of(new HeartBeatSource() {}));
    controller.triggerHeartBeat().getResult();

    JSONObject first = decode(controller.getHeartBeatsHeader().getResult());
    assertEquals("2", first.getString("version"));
    assertEquals(1, first.getJSONArray("heartbeats").length());
    JSONObject heartBeat = first.getJSONArray("heartbeats").getJSONObject(0);
    assertEquals("recorder/1.0", heartBeat.getString("agent"));
    assertEquals("[\"" + utcDay(System.currentTimeMillis()) + "\"]", heartBeat.getJSONArray("dates").toString());

    assertEquals(0, decode(controller.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());
  }

  @Test
  public void noSourceStoresNothingAndALockedUserGetsNoHeader() throws Exception {
    HeartBeatController controller = create(Set.of());
    assertNull(controller.triggerHeartBeat().getResult());
    assertEquals(0, decode(controller.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());

    shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
    assertEquals("", controller.getHeartBeatsHeader().getResult());
  }

  @Test
  public void storageKeepsEachDayOnceAndRemovesWhatItGave() {
    long day = 86_400_000L * 20000;
    HeartBeatStorage storage = new HeartBeatStorage(context, "app-key");
    storage.addHeartBeat(day, "agent-a");
    storage.addHeartBeat(day + 3_600_000L, "agent-b");
    storage.addHeartBeat(day + 86_400_000L, "agent-b");

    List<HeartBeatResult> results = storage.getHeartBeatResults();
    storage.addHeartBeat(day + 2 * 86_400_000L, "agent-a");
    storage.removeOldEntries();

    assertEquals(Set.of(new HeartBeatResultData("agent-a", List.of(utcDay(day))),
        new HeartBeatResultData("agent-b", List.of(utcDay(day + 86_400_000L)))), Set.copyOf(results));
    assertEquals(List.of(new HeartBeatResultData("agent-a", List.of(utcDay(day + 2 * 86_400_000L)))),
        storage.getHeartBeatResults());
  }
}
