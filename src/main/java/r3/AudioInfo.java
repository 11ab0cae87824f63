/*
 * Carries one recording's file and stream details between Android components as a Parcelable.
 * writeToParcel writes the nine fields in constructor order, and the Parcel constructor reads them
 * back in that same order. A field added to one of them must therefore be added at the same place
 * in the other. Duration is in microseconds while the creation time is in epoch milliseconds, so
 * the two can't be compared without converting.
 */
package r3;

import android.os.Parcel;
import android.os.Parcelable;

/** The details of one recording. */
public class AudioInfo implements Parcelable {
  private final String name;
  private final String format;
  private final String location;
  /**
   * In microseconds, so 125_000_000 is 125 seconds.
   */
  private final long duration;
  private final long size;
  private final long created;
  private final int sampleRate;
  private final int channelCount;
  private final int bitrate;

  /**
   * @param duration in microseconds, as MediaFormat gives it
   * @param created epoch milliseconds
   * @param bitrate in bits per second
   */
  public AudioInfo(String name, String format, String location, long duration, long size,
      long created, int sampleRate, int channelCount, int bitrate) {
    this.name = name;
    this.format = format;
    this.location = location;
    this.duration = duration;
    this.size = size;
    this.created = created;
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    this.bitrate = bitrate;
  }

  /**
   * Reads three strings, then three longs, then three ints; any mismatch with writeToParcel would
   * shift every later field and give wrong values.
   */
  protected AudioInfo(Parcel in) {
    this(in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong(),
        in.readLong(), in.readInt(), in.readInt(), in.readInt());
  }

  /**
   * Android looks up this field to rebuild instances, so it must stay public, static and named
   * CREATOR.
   */
  public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
    @Override
    public AudioInfo createFromParcel(Parcel in) {
      return new AudioInfo(in);
    }

    @Override
    public AudioInfo[] newArray(int size) {
      return new AudioInfo[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(format);
    dest.writeString(location);
    dest.writeLong(duration);
    dest.writeLong(size);
    dest.writeLong(created);
    dest.writeInt(sampleRate);
    dest.writeInt(channelCount);
    dest.writeInt(bitrate);
  }

  @Override
  public int describeContents() {
    // 0 means no file descriptors are written into the parcel.
    return 0;
  }

  /** Bitrate in bits per second. */
  public int getBitrate() { return bitrate; }

  /** Channel count. */
  public int getChannelCount() { return channelCount; }

  /** Creation time, epoch milliseconds. */
  public long getCreated() { return created; }

  /** Duration in microseconds. */
  public long getDuration() { return duration; }

  /** Format, such as "mp3" or "wav". */
  public String getFormat() { return format; }

  /** Location: the file's path. */
  public String getLocation() { return location; }

  /** Name. */
  public String getName() { return name; }

  /** Sample rate in Hz. */
  public int getSampleRate() { return sampleRate; }

  /** Size in bytes. */
  public long getSize() { return size; }
}
