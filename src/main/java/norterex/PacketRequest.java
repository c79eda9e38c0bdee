/*
 * Pair of a branch and an optional commit; a null commit makes PacketResolveTask resolve the
 * branch's current tip instead.
 */
package norterex;

public class PacketRequest implements PacketRef {

  private final BranchName branch;
  private final CommitId commit;

  public PacketRequest(BranchName branch, CommitId commit) {
    this.branch = branch;
    this.commit = commit;
  }

  public BranchName branch() {
    return this.branch;
  }

  public CommitId commit() {
    return this.commit;
  }
}
