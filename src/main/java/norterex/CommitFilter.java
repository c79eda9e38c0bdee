package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether a comment on a commit goes along, given the commits the other side can see.
 */
public interface CommitFilter {
  boolean accept(@NotNull CommitId commitId, @NotNull Set<CommitId> visibleCommits);
}
