// Stand-in for androidx.core's ContextCompat under the short name the code uses; hands on to the real one.
package androidx.core.content;

import android.content.Context;

public final class a_2 {
  private a_2() {}

  public static int a(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission);
  }
}
