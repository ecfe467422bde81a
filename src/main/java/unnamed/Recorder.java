/*
 * Common control surface for recorders: start, pause, stop, cancel, and state queries.
 */
package unnamed;

import java.io.IOException;

public interface Recorder {
    void start() throws IOException;

    void pause(boolean paused);

    void stop();

    void cancel(boolean cancelled);

    boolean isPaused();

    boolean isRecording();
}
