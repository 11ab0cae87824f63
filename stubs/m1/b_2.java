// Stand-in for the ad SDK's interstitial load callback: the SDK is not served here.
package m1;

import b1.l_2;

public abstract class b_2 {
  /** The load failed. */
  public abstract void a(l_2 loadAdError);

  /** An ad was loaded. */
  public abstract void b(a_2 interstitialAd);
}
