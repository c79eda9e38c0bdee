package norterex;

/**
 * A branch a RefWalker reached.
 */
public final class RefEntry {
  private final BranchName branch;

  RefEntry(BranchName branch) {
    this.branch = branch;
  }

  public BranchName branch() {
    return branch;
  }
}
