// Stand-in for the ad SDK's internal error reporter: it logs what it is given.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class jf0 {
  private static final jf0 reporter = new jf0();

  public static jf0 c(Context context) {
    return reporter;
  }

  /** Logs the throwable under the tag. */
  public void a(Throwable throwable, String tag) {
    Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
  }
}
