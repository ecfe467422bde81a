package unnamed;

/**
 * A pattern of content names, matched key by key at a depth.
 */
public interface KeyPath {

    boolean matches(String key, int depth);

    boolean fullyResolvesTo(String key, int depth);

    boolean propagateToChildren(String key, int depth);

    int incrementDepthBy(String key, int depth);

    /**
     * The result is returned, so callers must keep the returned path.
     */
    KeyPath addKey(String key);

    KeyPath resolve(KeyPathElement element);
}
