// Stand-in for androidx.core's UserManagerCompat under the short name the code uses; hands on to the real one.
package v;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

public final class o_2 {
  private o_2() {}

  public static boolean a(Context context) {
    return UserManagerCompat.isUserUnlocked(context);
  }
}
