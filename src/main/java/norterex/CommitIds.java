package norterex;

public final class CommitIds {
  /**
   * Null equals only null.
   */
  public static boolean equal(CommitId first, CommitId second) {
    return CompareUtil.equal(first, second);
  }
}
