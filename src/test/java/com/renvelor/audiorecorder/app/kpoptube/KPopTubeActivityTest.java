/*
 * Robolectric test for the channel list. It parses the raw channel JSON with Gson on its own and
 * checks that the RecyclerView shows one row per channel. Each row must be labelled name(@handle)
 * and carry a bitmap image. Tapping a row must start a view intent for that channel's mobile
 * YouTube page.
 */
package com.renvelor.audiorecorder.app.kpoptube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvelor.audiorecorder.R;

import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KPopTubeActivityTest {

  @Test
  public void listsEveryChannelAndOpensTheTappedOne() throws Exception {
    KPopTubeActivity activity = Robolectric.buildActivity(KPopTubeActivity.class,
        KPopTubeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    Channel[] channels = new Gson().fromJson(
        new InputStreamReader(activity.getResources().openRawResource(R.raw.channel)), Channel[].class);

    RecyclerView list = activity.findViewById(R.id.recycleView);
    // getChildCount counts only laid-out rows, so this holds only while every channel fits on the
    // test screen; findViewHolderForAdapterPosition below likewise gives null for a row that was
    // not laid out.
    assertEquals(channels.length, list.getChildCount());
    for (int i = 0; i < channels.length; i++) {
      RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
      // A channel named A with handle b must read A(@b).
      assertEquals(channels[i].ch_name + "(@" + channels[i].ch_url + ")",
          ((TextView) row.itemView.findViewById(R.id.channel_name)).getText().toString());
      ImageView image = row.itemView.findViewById(R.id.channel_image);
      assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    // Row 1 is tapped, so the list needs at least two channels; the click goes to the row's
    // channel_layout, not to the item view itself.
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.channel_layout).performClick();
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("https://m.youtube.com/@" + channels[1].ch_url, opened.getDataString());
  }
}
