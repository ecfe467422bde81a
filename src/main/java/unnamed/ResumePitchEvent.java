package unnamed;

/**
 * Asks the recorder screen to restart its pitch animation.
 */
public class ResumePitchEvent {
}
