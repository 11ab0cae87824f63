// Stand-in for the ad SDK's interstitial ad: it serves no ad, so every load ends in the failure callback.
package m1;

import android.app.Activity;
import android.content.Context;

import b1.f_2;
import b1.k_2;
import b1.l_2;

public class a_2 {
  private k_2 callback;

  /** Loads an interstitial: no ad is served, so the callback hears a load error. */
  public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
    // Fails at once on the caller's thread; the SDK's load answers later, after a request.
    loadCallback.a(new l_2("No ad for " + adUnitId + ": the ad stand-in serves none"));
  }

  public void c(k_2 callback) {
    this.callback = callback;
  }

  /** Show: there is no ad content to show. */
  public void e(Activity activity) {
    if (callback != null) callback.c(new b1.a_2("No ad content to show"));
  }
}
