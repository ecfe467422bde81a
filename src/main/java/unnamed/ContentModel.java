/*
 * Base for group children: a name plus a hook for resolving against neighbouring contents.
 */
package unnamed;

import java.util.List;

public interface ContentModel {
  void resolveContents(List<ContentModel> list, List<ContentModel> list2);

  String getName();
}
