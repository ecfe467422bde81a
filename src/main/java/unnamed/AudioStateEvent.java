package unnamed;

/**
 * The recording service's state: elapsed seconds, recording and paused flags and the file name.
 */
public class AudioStateEvent {
    private int seconds;
    private boolean recording;
    private boolean paused;
    private String fileName;

    /**
     * The fields are set only here and have no setters, so each event is a fixed snapshot.
     */
    public AudioStateEvent(int seconds, boolean recording, boolean paused, String fileName) {
        this.seconds = seconds;
        this.recording = recording;
        this.paused = paused;
        this.fileName = fileName;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getFileName() {
        return fileName;
    }
}
