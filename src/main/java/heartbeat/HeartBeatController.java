/*
 * Stores heartbeats, each a current timestamp with a user-agent string, in HeartBeatStorage, and
 * turns the stored ones into a gzip-compressed, base64 header payload. It is registered as a
 * Firebase component: createComponent declares the dependencies and buildInstance wires them into
 * the constructor. Both public operations run on the background executor and skip all storage work
 * while the device user is locked. Storage reads and writes synchronize on this, so a payload
 * build and a store cannot interleave.
 */
package heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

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

public class HeartBeatController implements HeartBeatInfo, HeartBeatTracker {

  private final Provider<HeartBeatStorage> storage;
  private final Set<HeartBeatSource> heartBeatSources;
  private final Executor executor;
  private final Context context;
  private final Provider<UserAgentPublisher> userAgentProvider;

  private HeartBeatController(
      Context context, String appId,
      Set<HeartBeatSource> heartBeatSources,
      Provider<UserAgentPublisher> userAgentProvider, Executor executor) {

    // Each get() on this provider builds a new HeartBeatStorage for the context and app id; none
    // is built during construction.
    this(
        () -> HeartBeatController.createStorage(context, appId),
        heartBeatSources,
        executor,
        userAgentProvider, context);
  }

  /**
   * Package-private, so callers in this package can pass any storage provider directly.
   */
  HeartBeatController(
      Provider<HeartBeatStorage> storage,
      Set<HeartBeatSource> heartBeatSources,
      Executor executor,
      Provider<UserAgentPublisher> userAgentProvider,
      Context context) {
    this.storage = storage;
    this.heartBeatSources = heartBeatSources;
    this.executor = executor;
    this.userAgentProvider = userAgentProvider;
    this.context = context;
  }

  public static Component<HeartBeatController> createComponent() {
    final Qualified<Executor> backgroundExecutor =
        Qualified.qualified(Background.class, Executor.class);
    // One instance is exposed under the controller class and both interfaces it implements.
    return Component.builder(
            HeartBeatController.class, HeartBeatInfo.class, HeartBeatTracker.class)
        .add(Dependency.required(Context.class))
        .add(Dependency.required(FirebaseApp.class))
        .add(Dependency.setOf(HeartBeatSource.class))
        .add(Dependency.requiredProvider(UserAgentPublisher.class))
        .add(Dependency.required(backgroundExecutor))
        .factory(container -> buildInstance(backgroundExecutor, container))
        .build();
  }

  private static HeartBeatController buildInstance(
      Qualified<Executor> backgroundExecutor, ComponentContainer container) {
    return new HeartBeatController(
        container.get(Context.class),
        container.get(FirebaseApp.class).getPersistenceKey(),
        container.setOf(HeartBeatSource.class),
        container.getProvider(UserAgentPublisher.class),
        container.get(backgroundExecutor));
  }


  /**
   * Produces JSON shaped as {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}. With no
   * stored results, "heartbeats" is an empty array.
   */
  private String buildHeartBeatsPayload() throws IOException, JSONException {
    String encodedPayload;
    synchronized (this) {
      HeartBeatStorage heartBeatStorage = storage.get();
      List<HeartBeatResult> heartBeatResults = heartBeatStorage.getHeartBeatResults();
      // Pruning happens after the results are read, so the entries already fetched are still sent.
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
      payloadJson.put("version", "2");

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      // The JSON bytes pass through gzip, then URL-safe base64 without wrapping or padding, into
      // memory. Try-with-resources closes gzip first, so its trailer goes through base64 before
      // that stream closes.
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

  /**
   * Returns Void so it can serve as the Callable for Tasks.call.
   */
  private Void storeHeartBeat() {
    synchronized (this) {
      storage.get().addHeartBeat(System.currentTimeMillis(), userAgentProvider.get().getUserAgent());
      return null;
    }
  }

  @Override
  public Task<String> getHeartBeatsHeader() {

    if (!UserManagerCompat.isUserUnlocked(this.context)) {
      // Completes at once, without scheduling executor work or opening storage.
      return Tasks.forResult("");
    }
    return Tasks.call(executor, this::buildHeartBeatsPayload);
  }

  public Task<Void> triggerHeartBeat() {
    if (heartBeatSources.size() <= 0) {
      // With no heartbeat sources registered, nothing is stored and the task completes with null.
      return Tasks.forResult(null);
    }

    if (!UserManagerCompat.isUserUnlocked(this.context)) {
      return Tasks.forResult(null);
    }

    return Tasks.call(executor, this::storeHeartBeat);
  }
}
