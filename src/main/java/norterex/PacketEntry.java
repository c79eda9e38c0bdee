package norterex;

/**
 * A ref a resolve walks: the commit of a branch.
 */
public final class PacketEntry extends PacketRequest {
  public PacketEntry(CommitId commit, BranchName branch) {
    super(branch, commit);
  }
}
