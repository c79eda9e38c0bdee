package norterex;

import java.util.Objects;

public final class CommitIds {
  /**
   * Null equals only null.
   */
  public static boolean equal(CommitId first, CommitId second) {
    return Objects.equals(first, second);
  }
}
