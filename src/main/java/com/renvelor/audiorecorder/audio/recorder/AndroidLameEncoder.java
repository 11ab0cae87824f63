/*
 * Wraps a jump3r LameEncoder set up for signed 16-bit little-endian PCM. Before each encode call
 * it lays short samples out as the bytes that encoder reads. Callers feed it either separate
 * channel arrays or interleaved frames, call flush once at the end to get the final MP3 bytes, and
 * then close it. Every encode call allocates a fresh byte buffer sized to its input.
 */
package com.renvelor.audiorecorder.audio.recorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/** Encodes 16-bit PCM to MP3 with jump3r, a pure Java LAME. */
public class AndroidLameEncoder {
  private final LameEncoder encoder;
  private final int channels;

  /**
   * @param sampleRate input sample rate in Hz
   * @param channels 1 for mono, 2 for stereo
   * @param bitRate in bits per second, such as 128000
   */
  public AndroidLameEncoder(int sampleRate, int channels, int bitRate) {
    this.channels = channels;
    // The format is 16-bit, signed and little-endian, matching putSample. The bit rate goes in as
    // kbps through integer division, so 128000 gives 128 and 127999 gives 127. A channel count of
    // 1 selects mono mode and any other count selects joint stereo.
    this.encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false), bitRate / 1000,
        channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
        LameEncoder.QUALITY_MIDDLE, false);
  }

  /** Encodes samples of each channel; a mono encoder takes left alone. Gives the bytes written into out. */
  public int encode(short[] left, short[] right, int samples, byte[] out) {
    // Two bytes per sample per channel: 1152 stereo samples need 1152 × 2 × 2 = 4608 bytes.
    byte[] pcm = new byte[samples * channels * 2];
    for (int i = 0; i < samples; i++) {
      // The sample index is i for mono and 2i for stereo, so stereo interleaves left then right;
      // right is read only when channels is 2.
      putSample(pcm, i * channels, left[i]);
      if (channels == 2) putSample(pcm, i * 2 + 1, right[i]);
    }
    return encoder.encodeBuffer(pcm, 0, pcm.length, out);
  }

  /** Encodes frames of interleaved samples. Gives the bytes written into out. */
  public int encodeInterleaved(short[] pcm, int frames, byte[] out) {
    byte[] bytes = new byte[frames * channels * 2];
    // Reads frames × channels samples from pcm in the order given, so pcm must already be
    // interleaved and hold at least that many.
    for (int i = 0; i < frames * channels; i++) putSample(bytes, i, pcm[i]);
    return encoder.encodeBuffer(bytes, 0, bytes.length, out);
  }

  /** Encodes what is left in the encoder. Gives the bytes written into out. */
  public int flush(byte[] out) {
    return encoder.encodeFinish(out);
  }

  public void close() {
    encoder.close();
  }

  /** Writes a sample as 16-bit little-endian at sample index i. */
  private static void putSample(byte[] pcm, int i, short sample) {
    // Writes the low byte first, so 0x1234 becomes 0x34 then 0x12; each cast keeps only the low 8
    // bits.
    pcm[2 * i] = (byte) sample;
    pcm[2 * i + 1] = (byte) (sample >> 8);
  }
}
