package audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.renvelor.audiorecorder.audio.recorder.AndroidLameEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private EncodeHandler handler;
    private final AndroidLameEncoder encoder;
    private FileOutputStream output;
    private byte[] encodedBuffer;
    private boolean stereo = false;
    /**
     * Synchronized because enqueue() and processChunk() may run on different threads.
     */
    private List<PcmBuffer> pendingBuffers = Collections.synchronizedList(new ArrayList<PcmBuffer>());

    public EncodeThread(File destination, int bufferSize, AndroidLameEncoder encoder, boolean stereo) throws FileNotFoundException {
        super("EncodeWorkerThread");
        this.encoder = encoder;
        this.output = new FileOutputStream(destination);
        // Sized from the input buffer, doubled for stereo. E.g. bufferSize 4096 gives
        // 4096*2*1.25+7200 = 17440 bytes, or 34880 in stereo.
        this.encodedBuffer = new byte[(int)(bufferSize * 2 * 1.25 + 7200) * (stereo ? 2 : 1)];
        this.stereo = stereo;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void start() {
        // getLooper() waits until the started thread has prepared its looper, so the handler must
        // be created after super.start().
        super.start();
        this.handler = new EncodeHandler(this.getLooper(), this);
    }

    /**
     * Make sure the handler has been initialized by {@link #start()}.
     */
    private void checkStarted() {
        // getHandler() and requestStop() throw IllegalStateException if called before start().
        if (this.handler == null) throw new IllegalStateException();
    }

    /**
     * Get the worker handler used for processing background tasks.
     * @return The handler
     */
    public Handler getHandler() {
        this.checkStarted();
        return this.handler;
    }

    /**
     * Stop recording audio. Invoked when the UI requests stopping the recording.
     */
    public void requestStop() {
        this.checkStarted();
        // Message 1 is the stop signal EncodeHandler acts on.
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Flush the remaining encoded data, then close the output file and the encoder.
     */
    private void finishEncoding() {
        // flush() fills encodedBuffer with any remaining encoded bytes and returns their count.
        int outputBytes = encoder.flush(encodedBuffer);
        // The file and the encoder are closed even when flush has nothing left to write.
        try {
            if (outputBytes > 0) {
                output.write(encodedBuffer, 0, outputBytes);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            encoder.close();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // NOT USED
    }

    /** {@inheritDoc} */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Each periodic notification encodes at most one queued chunk.
        processChunk();
    }

    /**
     * Process a chunk of audio data.
     * @return The number of samples processed, or 0 if nothing was queued
     */
    private int processChunk() {
        if (pendingBuffers.size() > 0) {
            // Chunks are taken oldest first.
            PcmBuffer buffer = pendingBuffers.remove(0);
            short[] audioData = buffer.getSamples();
            int numSamples = buffer.getLength();
            int bytesEncoded;
            if (this.stereo) {
                // In stereo, numSamples counts interleaved shorts, so 2048 shorts are passed as
                // 1024 frames.
                bytesEncoded = this.encoder.encodeInterleaved(audioData, numSamples / 2, encodedBuffer);
            } else {
                // Mono passes the same array as both left and right channels.
                bytesEncoded = this.encoder.encode(audioData, audioData, numSamples, encodedBuffer);
            }
            if (bytesEncoded > 0) {
                try {
                    output.write(encodedBuffer, 0, bytesEncoded);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Returns the sample count even when nothing was written; 0 means the queue was empty,
            // which ends the drain loop.
            return numSamples;
        }
        return 0;
    }

    /**
     * Queue a chunk of audio to be encoded.
     * @param audioData The audio data
     * @param numSamples The amount of samples
     */
    public void enqueue(short[] audioData, int numSamples) {
        // PcmBuffer clones the array, so the caller may reuse audioData right after this returns.
        pendingBuffers.add(new PcmBuffer(audioData, numSamples));
    }

    /**
     * Holds onto a chunk of PCM data.
     */
    private class PcmBuffer {
        private short[] samples;
        private int length;

        /**
         * Create a new PCM buffer.
         * @param samples The samples to copy
         * @param length The amount of samples
         */
        public PcmBuffer(short[] samples, int length) {
            this.samples = samples.clone();
            this.length = length;
        }

        /**
         * Retrieve the samples copied.
         * @return The samples
         */
        public short[] getSamples() {
            return samples;
        }

        /**
         * Get the amount of samples.
         * @return Sample count
         */
        public int getLength() {
            return length;
        }
    }

    private static class EncodeHandler extends Handler {
        private EncodeThread encodeThread;

        public EncodeHandler(Looper looper, EncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                while (this.encodeThread.processChunk() > 0);
                removeCallbacksAndMessages(null);
                this.encodeThread.finishEncoding();
                getLooper().quit();
            }
        }
    }
}
