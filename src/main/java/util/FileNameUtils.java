/*
 * Makes file-name suffixes from the clock that stay distinct and rising across threads within one
 * process.
 */
package util;

import java.util.concurrent.atomic.AtomicLong;

public final class FileNameUtils {
  private static final AtomicLong lastSuffix = new AtomicLong();

  private FileNameUtils() {}

  /** A suffix for a file name: the current time in ms, raised where needed so no two calls share one. */
  public static String uniqueSuffix() {
    // If two calls land in millisecond 1000, the first gives 1000 and the second 1001; the atomic
    // update keeps this true across threads.
    return Long.toString(lastSuffix.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
  }
}
