package unnamed;

/**
 * Carries file name, list index and path. Constructor argument order is name, index, path.
 */
public class AudioActionEvent {
    private int index;
    String name;
    String path;

    public AudioActionEvent(String name, int index, String path) {
        this.name = name;
        this.index = index;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
