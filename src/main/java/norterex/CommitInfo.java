package norterex;

/**
 * What is read of a commit: its tree of text, the full message.
 */
public final class CommitInfo {
  private final String message;

  CommitInfo(String message) {
    this.message = message;
  }

  public String tree() {
    return message;
  }
}
