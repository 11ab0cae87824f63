/*
 * Formats millisecond values for display: durations as zero-padded clock text, instants in the
 * device's locale.
 */
package i4;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormat {
  private TimeFormat() {}

  /** A duration as people read it: 125000 gives 02:05, and hours come first when there are any. */
  public static String formatDuration(long millis) {
    // Keeps whole seconds only, so 1999 gives 00:01.
    long seconds = millis / 1000;
    long hours = seconds / 3600;
    if (hours > 0) {
      // 3725000 gives 01:02:05, with minutes wrapping at 60 in this form.
      return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
    }
    return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
  }

  /** A date and time in the user's locale. */
  public static String formatDateTime(long millis) {
    // Uses a medium date with a short time, in the default locale and time zone.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
  }
}
