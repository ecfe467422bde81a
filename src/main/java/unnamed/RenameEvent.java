package unnamed;

/**
 * Read-only pair of list position and name set at construction.
 */
public class RenameEvent {
    private int position;
    private String name;

    public RenameEvent(int position, String name) {
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
