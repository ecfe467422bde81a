package unnamed;

/**
 * An animated value.
 */
public interface BaseKeyframeAnimation<T> {

    T getValue();

    /**
     * Told when the value changes.
     */
    interface AnimationListener {
        /**
         * No value is passed, so listeners read getValue when they redraw.
         */
        void invalidate();
    }
}
