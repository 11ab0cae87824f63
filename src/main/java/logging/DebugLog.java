/*
 * Sends the recording library's exceptions to Android's error log and its messages to the debug
 * log, all under one tag.
 */
package logging;

import android.util.Log;

/** Debug logging of the recording library. */
public final class DebugLog {
  private static final String TAG = "DebugLog";

  private DebugLog() {}

  public static void logException(Throwable throwable) {
    // String.valueOf turns a null message into the text "null".
    Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
  }

  public static void logException(Throwable throwable, String message) {
    Log.e(TAG, message, throwable);
  }

  public static void logMessage(String message) {
    Log.d(TAG, message);
  }
}
