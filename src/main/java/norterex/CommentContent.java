/*
 * Keeps the map and list it is given, not copies, so every getter hands back those same objects
 * and changes to them show through.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A review comment's text, its properties and the comments it replaced.
 */
public final class CommentContent {
  private final String text;
  private final Map<String, String> properties;
  private final List<CommentId> replaces;

  CommentContent(String text, Map<String, String> properties, List<CommentId> replaces) {
    this.text = text;
    this.properties = properties;
    this.replaces = replaces;
  }

  public String getText() {
    return text;
  }

  public List<CommentId> getReplaces() {
    return replaces;
  }

  /**
   * A view of the map's keys; CommitCommentData.parse reads the whole map through getProperties
   * instead.
   */
  public Set<String> getKeys() {
    return properties.keySet();
  }

  public String getValue(String key) {
    return properties.get(key);
  }

  Map<String, String> getProperties() {
    return properties;
  }
}
