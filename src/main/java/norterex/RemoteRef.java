package norterex;

/**
 * A remote-tracking branch of the same name as a local one.
 */
public final class RemoteRef {
  private final BranchName branch;

  RemoteRef(BranchName branch) {
    this.branch = branch;
  }

  public BranchName branch() {
    return branch;
  }
}
