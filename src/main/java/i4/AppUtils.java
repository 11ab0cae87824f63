/*
 * Gathers two static helpers that need a Context: one decodes an image bundled in the assets, the
 * other hands a URL to the system to view.
 */
package i4;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class AppUtils {
  private AppUtils() {}

  /** The Bitmap of the named image in the app's assets, or null where it can't be read. */
  public static Bitmap loadAssetBitmap(Context context, String image) {
    // try-with-resources closes the stream whether decoding succeeds or not; a missing asset shows
    // up as an IOException and gives null.
    try (InputStream in = context.getAssets().open(image)) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      return null;
    }
  }

  /** Opens the URL in whatever app views it. */
  public static void openUrl(Context context, String url) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }
}
