package norterex;

import org.eclipse.jgit.lib.Constants;

/**
 * A ref of a Git repository: a local branch, a remote-tracking branch, HEAD, or a ref of its own
 * such as the review database's.
 */
public class GitRef extends BranchName {
  public static final GitRef HEAD = new GitRef(Constants.HEAD);

  public GitRef(String fullName) {
    super(fullName);
  }

  public static GitRef localBranch(String name) {
    return new GitRef(Constants.R_HEADS + name);
  }

  public static GitRef remoteBranch(String remote, String name) {
    return new GitRef(Constants.R_REMOTES + remote + "/" + name);
  }

  public boolean isLocalBranch() {
    return fullName().startsWith(Constants.R_HEADS);
  }

  /**
   * The name as shown: "main" for a local branch, "origin/main" for a remote-tracking one.
   */
  public String getName() {
    return toString();
  }

  /**
   * The branch name without its remote: "main" for both "main" and "origin/main".
   */
  public String getShortName() {
    String name = getName();
    return fullName().startsWith(Constants.R_REMOTES) ? name.substring(name.indexOf('/') + 1) : name;
  }

  /**
   * The ref's file, relative to the repository's Git directory, while the ref is not packed.
   */
  public String getFileName() {
    return fullName();
  }
}
