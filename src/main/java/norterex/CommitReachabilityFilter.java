/*
 * Accepts or rejects a commit during review database synchronization by checking whether it, or
 * the commit it is mapped to, is among the visible commits.
 */
package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CommitReachabilityFilter implements CommitFilter {
  final Map<CommitId, CommitId> mapping;
  final PullRequestReviewService owner;

  CommitReachabilityFilter(
      PullRequestReviewService holder,
      Map<CommitId, CommitId> map) {
    this.owner = holder;
    mapping = map;
  }

  @Override
  public boolean accept(@NotNull CommitId commitId, @NotNull Set<CommitId> visibleCommits) {
    // A key that maps to null, such as a commit whose filtered form was not exactly one id, is
    // rejected; unmapped commits are checked as they are.
    if (mapping.containsKey(commitId)) {
      CommitId originalCommitId = mapping.get(commitId);
      return originalCommitId != null && visibleCommits.contains(originalCommitId);
    }
    else {
      return visibleCommits.contains(commitId);
    }
  }
}
