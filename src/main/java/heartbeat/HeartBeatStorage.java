/*
 * Records heartbeat days in SharedPreferences named for the app, where each key is a user agent
 * and each value is its set of UTC days in yyyy-MM-dd form. addHeartBeat stores a day once across
 * all agents. getHeartBeatResults snapshots every agent's sorted days and remembers that snapshot,
 * and removeOldEntries deletes exactly the days in that snapshot. All three methods are
 * synchronized on the instance, so the snapshot and the stored sets change together. Results must
 * be read before removal, because removal works only from the last snapshot.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps the days on which heartbeats were stored, each day once, as a set of dates per user agent
 * in SharedPreferences named for the app.
 */
class HeartBeatStorage {
  private final SharedPreferences preferences;
  private List<HeartBeatResult> lastResults = new ArrayList<>();

  HeartBeatStorage(Context context, String appId) {
    preferences = context.getSharedPreferences("HeartBeatStorage." + appId, Context.MODE_PRIVATE);
  }

  /** Stores the UTC day of millis under the user agent, unless that day is stored already. */
  synchronized void addHeartBeat(long millis, String userAgent) {
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    String day = dayFormat.format(new Date(millis));
    // Scans every agent's set, not just this one, so a day already stored under another agent is
    // not stored again; the cast assumes every value in these preferences is a string set.
    for (Object dates : preferences.getAll().values()) {
      if (((Set<?>) dates).contains(day)) return;
    }
    // Copies the stored set before adding, since Android does not allow changing the set that
    // getStringSet returns.
    Set<String> dates = new HashSet<>(preferences.getStringSet(userAgent, new HashSet<>()));
    dates.add(day);
    preferences.edit().putStringSet(userAgent, dates).apply();
  }

  /** One result per user agent with its days, in order. */
  synchronized List<HeartBeatResult> getHeartBeatResults() {
    List<HeartBeatResult> results = new ArrayList<>();
    for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
      List<String> dates = new ArrayList<>();
      for (Object date : (Set<?>) entry.getValue()) dates.add((String) date);
      // For this fixed-width year-month-day form, natural string order is date order.
      dates.sort(null);
      results.add(new HeartBeatResultData(entry.getKey(), dates));
    }
    // Kept for removeOldEntries, which deletes only these days.
    lastResults = results;
    return results;
  }

  /** Removes the days that the last {@link #getHeartBeatResults()} gave. */
  synchronized void removeOldEntries() {
    SharedPreferences.Editor editor = preferences.edit();
    for (HeartBeatResult result : lastResults) {
      Set<String> dates = new HashSet<>(preferences.getStringSet(result.getUserAgent(), new HashSet<>()));
      // Days stored after the snapshot survive, and an agent left with no days loses its key
      // entirely.
      dates.removeAll(result.getUsedDates());
      if (dates.isEmpty()) editor.remove(result.getUserAgent());
      else editor.putStringSet(result.getUserAgent(), dates);
    }
    editor.apply();
    // Cleared so that a second call without a new snapshot removes nothing.
    lastResults = new ArrayList<>();
  }
}
