package unnamed;

import java.util.ListIterator;

/**
 * A content that absorbs other contents of its group.
 */
public interface GreedyContent {

    /**
     * A ListIterator lets the implementation remove or replace entries while walking the group.
     */
    void absorbContent(ListIterator<ContentModel> contents);
}
