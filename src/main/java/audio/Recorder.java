/*
 * Contract shared by the recorders: start into a file with format and effect options, pause,
 * resume, stop, query state, and register a listener for events.
 */
package audio;

/** Common interface of the audio recorders. */
public interface Recorder {

    void pause();

    boolean isPaused();

    void resume();

    void startRecording(String outputFile, int channels, int sampleRate, int bitRate, boolean noiseSuppress, boolean autoGain, boolean noEcho);

    boolean isRecording();

    void stop();

    void setListener(RecorderListener listener);
}
