package norterex;

import org.eclipse.jgit.lib.Constants;

/**
 * A branch under refs/heads.
 */
public final class LocalBranchName extends BranchName {
  /**
   * Constants.R_HEADS is prepended, so "main" becomes "refs/heads/main".
   */
  public LocalBranchName(String shortName) {
    super(Constants.R_HEADS + shortName);
  }
}
