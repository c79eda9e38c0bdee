package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * Walks the commits of a target that its starts do not reach: the starts are where the target was
 * already taken from (such as the remote's branch), so the walked commits are those new to them.
 */
public class CommitWalker {
  private final RevWalk walk;
  private final List<CommitId> starts = new ArrayList<CommitId>();
  private CommitId target;

  public CommitWalker(Repository repository) {
    this.walk = new RevWalk(repository.jgitRepo());
  }

  public void addStart(CommitId commit) {
    starts.add(commit);
  }

  public void setTarget(CommitId commit) {
    target = commit;
  }

  /**
   * Adds to base the commits the starts reach (when base is given), and to commits those the target
   * reaches and neither the starts nor the further uninteresting commits do, newest first; both as
   * far as the filter accepts them.
   */
  public void collect(List base, List commits, Collection uninteresting, Filter filter) {
    try {
      if (base != null && !starts.isEmpty()) {
        for (CommitId start : starts) {
          walk.markStart(walk.parseCommit(start));
        }
        addAll(base, filter);
        walk.reset();
      }
      if (target != null) {
        walk.markStart(walk.parseCommit(target));
        List<CommitId> excluded = new ArrayList<CommitId>(starts);
        if (uninteresting != null) {
          excluded.addAll(uninteresting);
        }
        for (CommitId commit : excluded) {
          walk.markUninteresting(walk.parseCommit(commit));
        }
        addAll(commits, filter);
      }
    }
    catch (IOException e) {
      throw new RefException(e);
    }
    finally {
      walk.reset();
    }
  }

  private void addAll(List commits, Filter filter) {
    for (RevCommit commit : walk) {
      CommitId id = IdUtils.fromJgit(commit);
      if (filter.accept(id)) {
        commits.add(id);
      }
    }
  }
}
