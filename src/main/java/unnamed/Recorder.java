package unnamed;

import java.io.IOException;

public interface Recorder {
    void start() throws IOException;

    void pause(boolean emptyValue);

    void stop();

    void cancel(boolean emptyValue);

    boolean isPaused();

    boolean isRecording();
}
