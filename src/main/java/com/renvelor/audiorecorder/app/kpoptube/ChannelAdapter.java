/*
 * Binds a list of Channel entries to rows that show a round image and a "name(@handle)" label, and
 * reports row taps by position. The owning activity sets the listener and indexes the same list
 * with the reported position.
 */
package com.renvelor.audiorecorder.app.kpoptube;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvelor.audiorecorder.ARApplication;
import com.renvelor.audiorecorder.R;

import de.hdodenhof.circleimageview.CircleImageView;

import i4.AppUtils;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

  /**
   * Each adapter keeps its own listener, so a finished activity is not held after its list is gone.
   */
  private OnChannelClickListener clickListener;
  /**
   * The constructor stores the caller's list itself, so the adapter and its owner read the same
   * entries.
   */
  private ArrayList<Channel> channels;

  public interface OnChannelClickListener {
    void onChannelClick(int position);
  }

  public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView nameView;
    private final CircleImageView imageView;
    private LinearLayout layout;

    public ChannelViewHolder(View itemView) {
      super(itemView);
      layout = itemView.findViewById(R.id.channel_layout);
      nameView = itemView.findViewById(R.id.channel_name);
      imageView = itemView.findViewById(R.id.channel_image);
      // The click listener sits on the row layout, so a tap anywhere in that layout reports the
      // row.
      layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (clickListener != null) {
        // getAdapterPosition gives the holder's current position in the adapter, not the one it
        // was first bound at.
        clickListener.onChannelClick(getAdapterPosition());
      }
    }
  }

  public ChannelAdapter(ArrayList<Channel> channels) {
    this.channels = channels;
  }

  @Override
  public void onBindViewHolder(ChannelViewHolder holder, int position) {
    Channel channel = channels.get(position);
    // A channel named Foo with handle foo is shown as Foo(@foo).
    String name = String.format("%s(@%s)", channel.ch_name, channel.ch_url);
    holder.nameView.setText(name);
    // The bitmap is read from assets on each bind. When it comes back null, the image view is left
    // unchanged.
    Bitmap bitmap = AppUtils.loadAssetBitmap(ARApplication.getServices().getContext(), channel.ch_image);
    if (bitmap != null) {
      holder.imageView.setImageBitmap(bitmap);
    }
  }

  @Override
  public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.channel_info, parent, false);
    return new ChannelViewHolder(v);
  }

  public void setOnChannelClickListener(OnChannelClickListener listener) {
    clickListener = listener;
  }

  @Override
  public int getItemCount() {
    return channels.size();
  }

}
