/*
 * Shows the details of one recording passed in as an AudioInfo extra under "key_info" and closes
 * on the back button. onCreate reads the extra and fills each text view. It also uses the info to
 * choose mono or stereo and to decide whether the bitrate row appears.
 */
package com.renvelor.audiorecorder.app.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvelor.audiorecorder.ARApplication;
import com.renvelor.audiorecorder.R;

import i4.TimeFormat;

import r3.AudioInfo;

public class ActivityInformation extends Activity {

  public static Intent newIntent(Context context, AudioInfo info) {
    Intent intent = new Intent(context, ActivityInformation.class);
    intent.putExtra("key_info", info);
    return intent;
  }

  private void onBackClicked(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate and setContentView so the inflated views use it.
    setTheme(ARApplication.getServices().getThemeSettings().getThemeId());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info);

    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();

    TextView txtName = findViewById(R.id.txt_name);
    TextView txtFormat = findViewById(R.id.txt_format);
    TextView txtDuration = findViewById(R.id.txt_duration);
    TextView txtSize = findViewById(R.id.txt_size);
    TextView txtLocation = findViewById(R.id.txt_location);
    TextView txtCreated = findViewById(R.id.txt_created);
    TextView txtSampleRate = findViewById(R.id.txt_sample_rate);
    TextView txtChannel = findViewById(R.id.txt_channels_count);
    TextView txtBitrate = findViewById(R.id.txt_bitrate);
    TextView txtLblBitrate = findViewById(R.id.lbl_bitrate);

    // Without extras, without the key or with a null value, every text view keeps the text from
    // the layout.
    if (bundle != null) {
      if (bundle.containsKey("key_info")) {
        AudioInfo info = bundle.getParcelable("key_info");

        if (info != null) {
          txtName.setText(info.getName());
          txtFormat.setText(info.getFormat());
          // The duration is divided by 1000 before formatting, so 65000 becomes 65.
          txtDuration.setText(TimeFormat.formatDuration(info.getDuration() / 1000));
          txtSize.setText(ARApplication.getServices().getSizeFormat().format(info.getSize()));
          txtLocation.setText(info.getLocation());
          txtCreated.setText(TimeFormat.formatDateTime(info.getCreated()));
          txtSampleRate.setText(getString(R.string.value_hz, info.getSampleRate()));

          int channelCount = info.getChannelCount();
          // Channel counts other than 1 and 2 leave the channel text as it was in the layout.
          switch (channelCount) {
            case 1:
              txtChannel.setText(R.string.mono);
              break;
            case 2:
              txtChannel.setText(R.string.stereo);
              break;
          }

          // wav and flac hide both the bitrate value and its label. Other formats show the bitrate
          // divided by 1000 with the kbps string, so 128000 shows as 128.
          if (info.getFormat().equals("wav") || info.getFormat().equals("flac")) {
            txtBitrate.setVisibility(View.GONE);
            txtLblBitrate.setVisibility(View.GONE);
          } else {
            txtBitrate.setVisibility(View.VISIBLE);
            txtLblBitrate.setVisibility(View.VISIBLE);
            txtBitrate.setText(getString(R.string.value_kbps, info.getBitrate()/1000));
          }
        }
      }
    }

    findViewById(R.id.btn_back).setOnClickListener((View view) -> {
      onBackClicked(view);
    });
  }

}
