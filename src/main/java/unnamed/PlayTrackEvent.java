package unnamed;

/**
 * Asks the library screen to play its newest recording.
 */
public class PlayTrackEvent {
}
