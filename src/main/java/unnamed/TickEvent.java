package unnamed;

/**
 * Carries a single int index, read-only after construction.
 */
public class TickEvent {
    private int index;

    public TickEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
