package audio;

import com.renvelor.audiorecorder.exception.AppException;

import java.io.File;

/**
 * Listeners for recording events, if wanting updates in UI.
 */
public interface RecorderListener {
    /**
     * Reports the recording progress.
     * @param elapsedMillis Elapsed time in milliseconds
     * @param amplitude Current amplitude
     */
    void onAmplitude(long elapsedMillis, int amplitude);

    /**
     * Called when recording has been paused.
     */
    void onPaused();

    /**
     * Called when recording has been resumed.
     */
    void onResumed();

    /**
     * Called when recording starts successfully.
     * @param output The output audio file
     */
    void onStarted(File output);

    /**
     * Informs when recording has stopped.
     * @param output The recorded audio file
     */
    void onStopped(File output);

    /**
     * Called when an error occurs.
     * @param ex The exception that occurred
     */
    void onError(AppException ex);
}
