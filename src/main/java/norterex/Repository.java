package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * A Git repository, read and written through JGit.
 */
public class Repository implements FileRepo {
  private final org.eclipse.jgit.lib.Repository jgit;

  public Repository(org.eclipse.jgit.lib.Repository jgit) {
    this.jgit = jgit;
  }

  /**
   * Opens the repository whose working tree or .git directory is dir; a directory that is no
   * repository throws.
   */
  public static Repository open(File dir) throws IOException {
    return new Repository(Git.open(dir).getRepository());
  }

  public org.eclipse.jgit.lib.Repository jgitRepo() {
    return jgit;
  }

  /**
   * The branch HEAD points at, or null when HEAD is detached or missing.
   */
  public BranchName head() {
    Ref head = exactRef(BranchName.DEFAULT.fullName());
    return head != null && head.isSymbolic() ? new BranchName(head.getTarget().getName()) : null;
  }

  /**
   * The branch's commit, or null when there is none.
   */
  public CommitId resolve(BranchName branch) {
    Ref ref = exactRef(branch.fullName());
    return ref != null ? IdUtils.fromJgit(ref.getObjectId()) : null;
  }

  private Ref exactRef(String name) {
    try {
      return jgit.exactRef(name);
    }
    catch (IOException e) {
      throw new RefException(e);
    }
  }

  /**
   * The .git directory.
   */
  @Override
  public File file() {
    return jgit.getDirectory();
  }

  public CommitInfo commitInfo(CommitId commit) {
    try (RevWalk walk = new RevWalk(jgit)) {
      return new CommitInfo(walk.parseCommit(commit).getFullMessage());
    }
    catch (IOException e) {
      throw new RefException(e);
    }
  }
}
