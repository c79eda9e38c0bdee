package norterex;

/**
 * A commit to look up in a repository.
 */
public final class CommitKey {
  final CommitId commitId;

  public CommitKey(CommitId commitId) {
    this.commitId = commitId;
  }
}
