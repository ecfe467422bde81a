package unnamed;

import android.graphics.Path;

/**
 * A content that gives a path.
 */
public interface Content extends ContentModel {

    /**
     * Since it is a ContentModel, a Content can sit in the lists that GreedyContent absorbs from.
     */
    Path getPath();
}
