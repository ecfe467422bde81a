package unnamed;

/**
 * Posted when storage access may have been granted, so lists reload.
 */
public class PermissionGrantedEvent {
}
