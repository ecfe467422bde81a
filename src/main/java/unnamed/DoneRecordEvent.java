package unnamed;

/**
 * Asks the recording service to finish and save the current recording.
 */
public class DoneRecordEvent {
}
