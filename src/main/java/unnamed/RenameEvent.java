package unnamed;

/**
 * Read-only pair of id and name set at construction.
 */
public class RenameEvent {
    private int id;
    private String name;

    public RenameEvent(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
