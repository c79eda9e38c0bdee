/*
 * Wraps an id string; equality, hashing and ordering all use that string, so CommentSortOrder
 * sorts comments by plain string order of their ids.
 */
package norterex;

import java.util.UUID;

/**
 * A review comment's id: 32 hex digits, the first 8 shown.
 */
public final class CommentId implements Comparable<CommentId> {
  private final String id;

  public CommentId(String id) {
    this.id = id;
  }

  public static CommentId create() {
    // A random UUID with its hyphens removed gives 32 lowercase hex digits.
    return new CommentId(UUID.randomUUID().toString().replace("-", ""));
  }

  public String getDisplayId() {
    return "#" + id.substring(0, 8);
  }

  @Override
  public int compareTo(CommentId other) {
    return id.compareTo(other.id);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CommentId && id.equals(((CommentId)o).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
