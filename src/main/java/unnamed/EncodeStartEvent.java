package unnamed;

/**
 * Posted when the recorded PCM starts being encoded into the output file.
 */
public class EncodeStartEvent {
}
