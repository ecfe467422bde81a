package unnamed;

/**
 * Carries the elapsed seconds, read-only after construction.
 */
public class TickEvent {
    private int seconds;

    public TickEvent(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
}
