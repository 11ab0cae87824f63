/*
 * Declares the callback through which an ad load reports a failure, passing along its error.
 */
package ads;

import b1.l_2;

/** What an ad load reports back to the app. */
public interface AdLoadContract {

  /** The load callback that {@link AppOpenAdLoader} hands to the load. */
  interface Callback {
    void onAdFailedToLoad(l_2 loadAdError);
  }
}
