package unnamed;

/**
 * Posted by a recorder on its first good read from the microphone.
 */
public class RecordingReadyEvent {
}
