package norterex;

/**
 * A branch and the commit of it that a resolve walks.
 */
public interface PacketRef {
  BranchName branch();

  CommitId commit();
}
