/*
 * Carries a name string set once at construction.
 */
package unnamed;

public class CancelRecordEvent {

    private String name;

    public CancelRecordEvent(String name) {
        this.name = name;
    }
}
