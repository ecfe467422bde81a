package unnamed;

import java.util.List;

/**
 * A content that key paths can resolve to and that takes value callbacks.
 */
public interface KeyPathElement {

    /**
     * Results are added to the caller's accumulator instead of being returned.
     */
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, LottieValueCallback<T> callback);
}
