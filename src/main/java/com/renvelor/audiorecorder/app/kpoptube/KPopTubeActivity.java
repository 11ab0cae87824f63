/*
 * Lists channels from a bundled JSON resource and passes a channel page address to
 * AppUtils.openUrl when a row is tapped, with a banner view below. onCreate reads the list with
 * loadChannels and hands that same list to a ChannelAdapter whose click callback is this activity.
 * It then posts loadBannerAd and starts loadInterstitialAd. onChannelClick indexes the list by the
 * tapped position and builds the address from the channel handle.
 */
package com.renvelor.audiorecorder.app.kpoptube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b1.f_2;
import b1.g_2;
import b1.h_2;
import b1.k_2;
import b1.l_2;

import com.google.gson.Gson;
import com.renvelor.audiorecorder.R;

import i4.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import m1.a_2;
import m1.b_2;

public class KPopTubeActivity extends Activity implements
      View.OnClickListener, ChannelAdapter.OnChannelClickListener {

  /**
   * The channel's ch_url is inserted after the @ as the handle.
   */
  private final String channelUrlFormat = "https://m.youtube.com/@%s";
  private h_2 bannerAd;
  private a_2 interstitialAd;
  private FrameLayout adContainer;

  private ArrayList<Channel> channels;
  private ImageButton backButton;
  private RecyclerView channelList;
  private ChannelAdapter channelAdapter;

  private g_2 getAdSize() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;
    float adWidthPixels = adContainer.getWidth();

    // A zero width means the container has not been laid out, so the screen width in pixels is
    // used. A 1080 px width at density 3 gives 360 dp.
    if (adWidthPixels == 0) {
      adWidthPixels = outMetrics.widthPixels;
    }

    int adWidth = (int) (adWidthPixels / density);

    return g_2.a(this, adWidth);
  }

  public static Intent newIntent(Context parent) {
    Intent newIntent = new Intent(parent, KPopTubeActivity.class);
    newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    return newIntent;
  }

  private void loadBannerAd() {
    bannerAd = new h_2(this);
    bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
    adContainer.removeAllViews();
    adContainer.addView(bannerAd);

    g_2 adSize = getAdSize();
    bannerAd.setAdSize(adSize);

    f_2 adRequest = new f_2.a_2().c();
    bannerAd.b(adRequest);
  }

  /**
   * The raw resource is read line by line and joined without separators, then Gson parses the text
   * as a Channel array whose entries are appended to the list. On an IOException the trace is
   * printed and the list is returned as it stands, empty if the failure came while reading.
   */
  private ArrayList<Channel> loadChannels(Context context) {
    ArrayList<Channel> list = new ArrayList<>();
    InputStream fis = context.getResources().openRawResource(R.raw.channel);
    InputStreamReader isr = new InputStreamReader(fis);
    BufferedReader bufferedReader = new BufferedReader(isr);
    StringBuilder sb = new StringBuilder();
    String line;

    try {
      while ((line = bufferedReader.readLine()) != null) {
        sb.append(line);
      }

      String data = sb.toString();
      Collections.addAll(list, new Gson().fromJson(data, Channel[].class));
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The reader is closed first, then the stream reader and the raw stream below it.
      try {
        bufferedReader.close();
        isr.close();
        fis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return list;
  }

  private void showInterstitialAd() {
    loadInterstitialAd();
  }

  @Override
  public void onChannelClick(int position) {
    // position indexes the same list the adapter displays, since both hold one ArrayList.
    Channel channel = channels.get(position);
    String url = String.format(channelUrlFormat, channel.ch_url);
    AppUtils.openUrl(KPopTubeActivity.this, url);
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
    setContentView(R.layout.activity_kpoptube);

    adContainer = findViewById(R.id.ad_view_container);
    backButton = findViewById(R.id.btnBack);
    backButton.setOnClickListener(this);

    channelList = findViewById(R.id.recycleView);
    channels = loadChannels(this);
    channelAdapter = new ChannelAdapter(channels);
    channelAdapter.setOnChannelClickListener(this);
    channelList.setLayoutManager(new LinearLayoutManager(this));
    channelList.setAdapter(channelAdapter);

    adContainer.post(new Runnable() {
      @Override
      public void run() {
        loadBannerAd();
      }
    });

    // An interstitial load starts every time the activity is created, and nothing waits on its
    // result.
    showInterstitialAd();
  }

  @Override
  protected void onDestroy() {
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
    // The guard is needed because bannerAd stays null until the posted loadBannerAd runs.
    if (bannerAd != null) {
      bannerAd.d();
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
    // The callbacks only store or clear interstitialAd. After a successful load the object is
    // given this activity, and dismissal or a show failure leads to no further action, unlike the
    // exit flow in GameActivity.
    a_2.b(this, "YOUR_INTERSTITIAL_AD_UNIT_ID"
        , new f_2.a_2().c(), new b_2() {
          @Override
          public void a(l_2 loadAdError) {
            interstitialAd = null;
          }

          @Override
          public void b(a_2 ad) {
            interstitialAd = ad;
            ad.e(KPopTubeActivity.this);
            ad.c(new k_2() {
              @Override
              public void b() {
                interstitialAd = null;
              }

              @Override
              public void c(b1.a_2 adError) {
                interstitialAd = null;
              }

              @Override
              public void e() {
              }
            });
          }
        });
  }
}
