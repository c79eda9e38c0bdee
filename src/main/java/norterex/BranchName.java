package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;

/**
 * A branch by its full ref name: a local branch, a remote-tracking branch, or HEAD for the current
 * branch.
 */
public class BranchName {
  /**
   * HEAD: the current branch, whatever it is. Its reflog records every commit the work tree had.
   */
  public static final BranchName DEFAULT = new BranchName(Constants.HEAD);

  private final String fullName;

  public BranchName(String fullName) {
    this.fullName = fullName;
  }

  public static FullRefName toFullRef(BranchName branch) {
    return new FullRefName(branch.fullName);
  }

  public String fullName() {
    return fullName;
  }

  public boolean isHead() {
    return Constants.HEAD.equals(fullName);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BranchName && fullName.equals(((BranchName)o).fullName);
  }

  @Override
  public int hashCode() {
    return fullName.hashCode();
  }

  @Override
  public String toString() {
    return Repository.shortenRefName(fullName);
  }
}
