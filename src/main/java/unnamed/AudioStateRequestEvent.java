package unnamed;

/**
 * Asks the recording service to post its current AudioStateEvent.
 */
public class AudioStateRequestEvent {
}
