package unnamed;

/**
 * Supplies values of type T for an animated property.
 */
public interface LottieValueCallback<T> {
}
