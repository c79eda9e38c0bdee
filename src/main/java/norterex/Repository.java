package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;

/**
 * A Git repository, read and written through JGit.
 */
public final class Repository {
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
}
