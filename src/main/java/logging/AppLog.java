/*
 * Writes the screens' messages and named events to Android's log under one tag, with events at
 * info level.
 */
package logging;

import android.util.Log;

/** The screens' log of what happens, ads included. */
public final class AppLog {
  private static final String TAG = "AppLog";

  private AppLog() {}

  public static void log(String message) {
    Log.d(TAG, message);
  }

  public static void logEvent(String event) {
    Log.i(TAG, "event: " + event);
  }
}
