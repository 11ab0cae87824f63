// Stand-in for the ad SDK's app-open ad load: it serves no ad, so every load reports a load error.
package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.AdLoadContract;

import b1.f_2;
import b1.l_2;

public final class ft {
  private final String adUnitId;
  private final AdLoadContract.Callback callback;

  /**
   * The context, request and orientation are ignored here.
   */
  public ft(Context context, String adUnitId, f_2 request, int orientation, AdLoadContract.Callback callback) {
    this.adUnitId = adUnitId;
    this.callback = callback;
  }

  /** Runs the load. An empty unit id is refused, as the SDK does. */
  public void a() {
    if (adUnitId == null || adUnitId.isEmpty()) {
      throw new IllegalStateException("The ad unit ID must not be empty.");
    }
    callback.onAdFailedToLoad(new l_2("No app-open ad for " + adUnitId + ": the ad stand-in serves none"));
  }
}
