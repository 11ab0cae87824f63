/*
 * Robolectric test that opens the game screen through its own intent factory. It checks that the
 * WebView loads the bundled 2048 page with the device language as a query parameter, and that the
 * page exists in the assets. It also checks that leaving the screen takes two back presses.
 */
package com.renvelor.audiorecorder.app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.renvelor.audiorecorder.R;

import java.io.InputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

  @Test
  public void loadsTheBundledGameAndLeavesOnTheSecondBack() throws Exception {
    GameActivity activity = Robolectric.buildActivity(GameActivity.class,
        GameActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

    WebView webView = activity.findViewById(R.id.mainWebView);
    // The expected URL follows the default locale, so on an English device it ends in ?lang=en.
    assertEquals("file:///android_asset/2048/index.html?lang=" + Locale.getDefault().getLanguage(),
        shadowOf(webView).getLastLoadedUrl());
    try (InputStream page = activity.getAssets().open("2048/index.html")) {
      // read returns -1 on an empty stream, so an empty asset fails here just as a missing one
      // makes open throw.
      assertTrue(page.read() >= 0);
    }

    // The first back, from the on-screen button, must leave the activity running; only the second,
    // a system back, finishes it.
    activity.findViewById(R.id.btnBack).performClick();
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
