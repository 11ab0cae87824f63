/*
 * Runs one app-open ad load as a Runnable: run() builds an ft from the stored context, ad unit id,
 * requestProvider.a() result, orientation and callback, then calls its a(). An
 * IllegalStateException raised on the way is passed to jf0.c(context).a with the tag
 * "AppOpenAd.load" instead of propagating.
 */
package ads;

import android.content.Context;

import b1.f_2;

import com.google.android.gms.internal.ads.ft;
import com.google.android.gms.internal.ads.jf0;

public final class AppOpenAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final f_2 requestProvider;
    public final int orientation;
    public final AdLoadContract.Callback callback;

    public AppOpenAdLoader(Context context, String adUnitId, f_2 requestProvider, int orientation, AdLoadContract.Callback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestProvider = requestProvider;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // requestProvider.a() is called only when run() executes, not when the loader is
            // constructed.
            new ft(
                    context, adUnitId, requestProvider.a(),
                    orientation, callback
            ).a();
        } catch (IllegalStateException e) {
            jf0.c(context).a(e, "AppOpenAd.load");
        }
    }
}
