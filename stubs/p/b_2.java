// Stand-in for androidx.core's ActivityCompat under the short name the code uses; hands on to the real one.
package p;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class b_2 {
  private b_2() {}

  public static void m(Activity activity, String[] permissions, int requestCode) {
    ActivityCompat.requestPermissions(activity, permissions, requestCode);
  }
}
