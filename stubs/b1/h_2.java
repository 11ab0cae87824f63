// Stand-in for the ad SDK's banner view: it serves no ad, so the banner stays an empty view that takes no height.
package b1;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
  private String adUnitId;
  private g_2 adSize;

  public h_2(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(g_2 adSize) {
    this.adSize = adSize;
  }

  /** Load: no ad is served, the view stays empty. */
  public void b(f_2 request) {
    // Only logs; it makes no request and calls no ad listener, unlike the SDK banner's load.
    Log.i("AdStandIn", "banner " + adUnitId + " (" + adSize + "): no ad served");
  }

  /** Destroy. */
  public void a() {}

  /** Pause. */
  public void c() {}

  /** Resume. */
  public void d() {}
}
