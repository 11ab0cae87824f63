/*
 * Hosts a bundled HTML game in a WebView, with a banner view below it and an exit flow that runs
 * through loadInterstitialAd. onCreate sets up the WebView, restores saved page state or loads the
 * page, and posts loadBannerAd so the banner is sized after layout. Every back path, including the
 * back button, goes through onBackPressed. The first press sets exitRequested and starts
 * loadInterstitialAd, whose callbacks call onBackPressed again so the second pass finishes the
 * activity.
 */
package com.renvelor.audiorecorder.app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import b1.f_2;
import b1.g_2;
import b1.h_2;
import b1.k_2;
import b1.l_2;

import com.renvelor.audiorecorder.R;

import logging.AppLog;

import java.util.Locale;

import m1.a_2;
import m1.b_2;

public class GameActivity extends Activity implements View.OnClickListener {
  private h_2 bannerAd;

  private a_2 interstitialAd;
  private FrameLayout adContainer;
  private WebView webView;
  private ImageButton backButton;

  /**
   * Set to true on the first back press and never reset here, so every later onBackPressed call,
   * from the user or from a callback, goes straight to the default handling.
   */
  boolean exitRequested = false;

  private g_2 getAdSize() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    // Dividing by the density gives adWidth in dp. A 1080 px container at density 2.75 gives 392.
    float density = outMetrics.density;
    float adWidthPixels = adContainer.getWidth();

    // A container that has not been laid out yet reports width 0, so the full screen width in
    // pixels is used instead.
    if (adWidthPixels == 0) {
      adWidthPixels = outMetrics.widthPixels;
    }

    int adWidth = (int) (adWidthPixels / density);

    return g_2.a(this, adWidth);
  }

  /**
   * FLAG_ACTIVITY_SINGLE_TOP makes the system reuse an instance already at the top of the task
   * instead of stacking a second one.
   */
  public static Intent newIntent(Context parent) {
    Intent newIntent = new Intent(parent, GameActivity.class);
    newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    return newIntent;
  }

  private void loadBannerAd() {
    bannerAd = new h_2(this);
    bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
    // Clearing the container first keeps a single banner view in it if this method runs again.
    adContainer.removeAllViews();
    adContainer.addView(bannerAd);

    g_2 adSize = getAdSize();
    bannerAd.setAdSize(adSize);

    f_2 adRequest = new f_2.a_2().c();
    bannerAd.b(adRequest);
  }

  private void showExitAd() {
    loadInterstitialAd();
  }

  // The first back press shows an interstitial; its callbacks complete the exit.
  @Override
  public void onBackPressed() {
    if (exitRequested == false) {
      exitRequested = true;
      showExitAd();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnBack) {
      onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_2048);

    adContainer = findViewById(R.id.ad_view_container);

    backButton = findViewById(R.id.btnBack);
    backButton.setOnClickListener(this);

    webView = findViewById(R.id.mainWebView);

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);

    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    // getFilesDir().getParentFile() is the app data directory, so the WebView database goes in its
    // databases subfolder.
    webSettings.setDatabasePath(getFilesDir().getParentFile().getPath() + "/databases");

    // After a recreation the saved WebView state is restored instead of loading the page anew.
    if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      // The page gets the device language code as the lang query parameter, for example lang=en
      // for English.
      webView.loadUrl("file:///android_asset/2048/index.html?lang=" + Locale.getDefault().getLanguage());
    }

    // Posting defers loadBannerAd until the container's message queue runs, after it is attached,
    // so getAdSize can usually read a real width.
    adContainer.post(new Runnable() {
      @Override
      public void run() {
        loadBannerAd();
      }
    });
  }

  @Override
  protected void onDestroy() {
    // bannerAd stays null until the posted loadBannerAd runs, so each lifecycle hook checks it
    // before forwarding.
    if (bannerAd != null) {
      bannerAd.a();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    if (bannerAd != null) {
      bannerAd.c();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (bannerAd != null) {
      bannerAd.d();
    }
    if (webView != null) {
      // The page is reloaded from the asset file on every resume, with the current language code.
      webView.loadUrl("file:///android_asset/2048/index.html?lang=" + Locale.getDefault().getLanguage());
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      webView.saveState(outState);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }


  public void loadInterstitialAd() {
    // If the load fails, the first callback logs the error and leaves interstitialAd null.
    // exitRequested is already true, so the next back press exits. On success, the second callback
    // stores the object, passes this activity to it and attaches a listener.
    a_2.b(this, "YOUR_INTERSTITIAL_AD_UNIT_ID"
        , new f_2.a_2().c(), new b_2() {
          @Override
          public void a(l_2 loadAdError) {
            // Handle the error
            AppLog.log(loadAdError.c());
            interstitialAd = null;
          }

          @Override
          public void b(a_2 ad) {
            interstitialAd = ad;
            AppLog.logEvent("onAdLoaded");
            ad.e(GameActivity.this);
            ad.c(new k_2() {
              @Override
              public void b() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                interstitialAd = null;
                AppLog.log("The ad was dismissed.");

                // Both the dismissal and the show-failure callbacks call onBackPressed while
                // exitRequested is true, which now reaches super.onBackPressed and finishes the
                // activity.
                if (exitRequested) {
                  onBackPressed();
                }
              }

              @Override
              public void c(b1.a_2 adError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                interstitialAd = null;
                AppLog.log("The ad failed to show.");

                if (exitRequested) {
                  onBackPressed();
                }
              }

              @Override
              public void e() {
                // Called when fullscreen content is shown.
                AppLog.log("The ad was shown.");
              }
            });
          }
        });
  }
}
