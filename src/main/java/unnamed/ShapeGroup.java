package unnamed;

import java.util.List;

/**
 * A named group of shape models.
 */
public interface ShapeGroup {

    /**
     * The group's display name.
     */
    String getName();

    /**
     * The shape models in this group; any of them may make no content.
     */
    List<ShapeModel> getItems();
}
