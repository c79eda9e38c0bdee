/*
 * Equal, and hashing alike, exactly when their commit ids are equal, so CommitRefs can serve as
 * map or set keys.
 */
package norterex;

/**
 * A commit used as a ref.
 */
public final class CommitRef {
  private final CommitId commit;

  public CommitRef(CommitId commit) {
    this.commit = commit;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CommitRef && commit.equals(((CommitRef)o).commit);
  }

  @Override
  public int hashCode() {
    return commit.hashCode();
  }
}
