package unnamed;

import com.airbnb.lottie.LottieDrawable;

/**
 * A shape description that makes its content, or null when it makes none.
 */
public interface ShapeModel {

    /**
     * Returns null when this shape makes no content, so callers must check.
     */
    ContentModel toContent(LottieDrawable drawable, BaseLayer layer);
}
