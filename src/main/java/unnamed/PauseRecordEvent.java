/*
 * Wraps a label string, set once and read through getLabel.
 */
package unnamed;

public class PauseRecordEvent {
    private String label;

    public PauseRecordEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
