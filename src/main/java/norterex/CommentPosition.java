package norterex;

/**
 * Where in a commit a comment stands: a file and line, written "path:line".
 */
public final class CommentPosition {
  private final String text;

  public CommentPosition(String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return text;
  }
}
