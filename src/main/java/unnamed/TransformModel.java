package unnamed;

/**
 * A shape model that describes a transform.
 */
public interface TransformModel extends ShapeModel {

    /**
     * Builds the animation that drives this transform.
     */
    TransformAnimation createAnimation();
}
