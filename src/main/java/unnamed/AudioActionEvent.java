package unnamed;

/**
 * Carries an action, a list position and a file name. Constructor argument order is action,
 * position, file name.
 */
public class AudioActionEvent {
    private int position;
    String action;
    String fileName;

    public AudioActionEvent(String action, int position, String fileName) {
        this.action = action;
        this.position = position;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAction() {
        return action;
    }

    public int getPosition() {
        return position;
    }
}
