package norterex;

/**
 * A branch's configured upstream: the remote, the remote's branch (the "merge" ref) and the branch
 * that tracks it here.
 */
public final class UpstreamInfo {
  private final String remote;
  private final String mergeRef;
  private final BranchName branch;

  UpstreamInfo(String remote, String mergeRef, BranchName branch) {
    this.remote = remote;
    this.mergeRef = mergeRef;
    this.branch = branch;
  }

  public String remote() {
    return remote;
  }

  public String mergeRef() {
    return mergeRef;
  }

  public BranchName branch() {
    return branch;
  }
}
