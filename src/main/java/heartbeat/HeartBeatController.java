package heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import e3.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v2.f_2;
import z2.a0_2;
import z2.c_2;
import z2.e_2;
import z2.r_2;

public class HeartBeatController implements HeartBeatInfo, HeartBeatTracker {

  private final b_2<HeartBeatStorage> storage;
  private final Set<HeartBeatSource> heartBeatSources;
  private final Executor executor;
  private final Context context;
  private final b_2<l3.i_2> userAgentProvider;

  private HeartBeatController(
      Context context, String appId,
      Set<HeartBeatSource> heartBeatSources,
      b_2<l3.i_2> userAgentProvider, Executor executor) {

    // HeartBeatStorage is created only when the lambda runs, not while this constructor executes.
    this(
        () -> HeartBeatController.createStorage(context, appId),
        heartBeatSources,
        executor,
        userAgentProvider, context);
  }

  HeartBeatController(
      b_2<HeartBeatStorage> storage,
      Set<HeartBeatSource> heartBeatSources,
      Executor executor,
      b_2<l3.i_2> userAgentProvider,
      Context context) {
    this.storage = storage;
    this.heartBeatSources = heartBeatSources;
    this.executor = executor;
    this.userAgentProvider = userAgentProvider;
    this.context = context;
  }

  public static c_2<HeartBeatController> createComponent() {
    final a0_2<Executor> backgroundExecutor =
        a0_2.a(y2.a_2.class, Executor.class);
    return c_2.d(
            HeartBeatController.class, HeartBeatInfo.class, HeartBeatTracker.class)
        .b(r_2.h(Context.class))
        .b(r_2.h(com.google.firebase.e_2.class))
        .b(r_2.k(HeartBeatSource.class))
        .b(r_2.j(l3.i_2.class))
        .b(r_2.i(backgroundExecutor))
        .e(container -> buildInstance(backgroundExecutor, container))
        .c();
  }

  private static HeartBeatController buildInstance(
      a0_2<Executor> backgroundExecutor, e_2 container) {
    return new HeartBeatController(
        container.a(Context.class),
        container.a(com.google.firebase.e_2.class).n(),
        container.e(HeartBeatSource.class),
        container.d(l3.i_2.class),
        (Executor) container.f(backgroundExecutor));
  }


  private String buildHeartBeatsPayload() throws IOException, JSONException {
    String encodedPayload;
    // Holds the same lock as storeHeartBeat(), so reading and pruning never interleave with a
    // write.
    synchronized (this) {
      HeartBeatStorage heartBeatStorage = storage.get();
      List<HeartBeatResult> heartBeatResults = heartBeatStorage.getHeartBeatResults();
      heartBeatStorage.removeOldEntries();

      JSONArray heartBeats = new JSONArray();
      for (int i = 0; i < heartBeatResults.size(); i++) {
        HeartBeatResult heartBeatResult = heartBeatResults.get(i);
        JSONObject heartBeatJson = new JSONObject();
        heartBeatJson.put("agent", heartBeatResult.getUserAgent());
        heartBeatJson.put("dates", new JSONArray(heartBeatResult.getUsedDates()));
        heartBeats.put(heartBeatJson);
      }
      JSONObject payloadJson = new JSONObject();
      payloadJson.put("heartbeats", heartBeats);
      // Resulting shape, e.g. {"heartbeats":[{"agent":"a/1","dates":["d1","d2"]}],"version":"2"}.
      payloadJson.put("version", "2");

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      // Bytes flow JSON, then gzip, then URL-safe base64 without wrapping or padding.
      // Try-with-resources closes the gzip stream first, writing its trailer, then the base64
      // stream, which emits its final characters.
      try (OutputStream base64OutputStream =
              new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
          GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
        gzipOutputStream.write(payloadJson.toString().getBytes("UTF-8"));
      }
      // Read only after both streams are closed so the gzip and base64 output is complete.
      encodedPayload = byteArrayOutputStream.toString("UTF-8");
    }

    return encodedPayload;
  }

  private static HeartBeatStorage createStorage(
      Context context,
      String appId) {
    return new HeartBeatStorage(context, appId);
  }

  private Void storeHeartBeat() {
    synchronized (this) {
      // Each call records one heartbeat stamped with the current wall-clock time and the agent
      // from userAgentProvider.
      storage.get().addHeartBeat(System.currentTimeMillis(), userAgentProvider.get().a());
      return null;
    }
  }

  @Override
  public f_2<String> getHeartBeatsHeader() {

    // When this check fails, an already-completed empty string is returned and storage is never
    // touched.
    if (!UserManagerCompat.isUserUnlocked(this.context)) {
      return v2.i_2.e("");
    }
    // Building and compressing the payload runs on the background executor, not the caller's
    // thread.
    return v2.i_2.c(executor, HeartBeatController.this::buildHeartBeatsPayload);
  }

  public f_2<Void> triggerHeartBeat() {
    // With no HeartBeatSource registered, nothing is stored and a completed null result is
    // returned.
    if (heartBeatSources.size() <= 0) {
      return v2.i_2.e(null);
    }

    if (!UserManagerCompat.isUserUnlocked(this.context)) {
      return v2.i_2.e(null);
    }

    // The storage write runs on the background executor.
    return v2.i_2.c(executor, HeartBeatController.this::storeHeartBeat);
  }
}
