package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The refs of a repository and the commits they point at.
 */
public final class RefCommits {
  /**
   * Adds each ref whose commit the filter (null: any) accepts to refs, and its commit to commits.
   */
  public static void collect(Filter filter, List refs, List commits, Map<GitRef, CommitId> refCommits) {
    for (Map.Entry<GitRef, CommitId> entry : refCommits.entrySet()) {
      if (filter == null || filter.accept(entry.getValue())) {
        refs.add(entry.getKey());
        commits.add(entry.getValue());
      }
    }
  }

  public static Collection<CommitId> getCommitIds(GitRepository repository) {
    return repository.getRefs().values();
  }
}
