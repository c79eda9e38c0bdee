package norterex;

import org.eclipse.jgit.lib.StoredConfig;

/**
 * One open repository with its settings (the Git config) and refs.
 */
public final class RepoSession {
  private final Repository repository;
  private final RefStore refs;

  RepoSession(Repository repository) {
    this.repository = repository;
    this.refs = new RefStore(repository);
  }

  public Repository repository() {
    return repository;
  }

  public StoredConfig settings() {
    return repository.jgitRepo().getConfig();
  }

  public RefStore refs() {
    return refs;
  }

  /**
   * Ends the watches on the refs and closes the repository.
   */
  public void close() {
    refs.close();
    repository.jgitRepo().close();
  }
}
