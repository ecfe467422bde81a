/*
 * Wraps one string value, read-only after construction.
 */
package unnamed;

public class RecordErrorEvent {
    private String value;


    public RecordErrorEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
