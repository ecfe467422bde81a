/*
 * Carries a title string set at construction.
 */
package unnamed;

public class ResumeRecordEvent {

    private String title;

    public ResumeRecordEvent(String title) {
        this.title = title;
    }

}
