package unnamed;

/**
 * The layer that contents and their animations belong to.
 */
public interface BaseLayer {
}
