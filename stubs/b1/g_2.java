// Stand-in for the ad SDK's ad size: the SDK is not served here.
package b1;

import android.content.Context;

public class g_2 {
  private final int widthDp;

  private g_2(int widthDp) {
    this.widthDp = widthDp;
  }

  /** An adaptive banner size for the given width in dp. */
  public static g_2 a(Context context, int widthDp) {
    return new g_2(widthDp);
  }

  @Override
  public String toString() {
    return widthDp + "dp";
  }
}
