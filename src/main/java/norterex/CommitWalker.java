package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;

/**
 * Walks commits: those reachable from the start commits and not from the uninteresting ones, or
 * those of a target that its starts do not reach (the starts are where the target was already taken
 * from, such as the remote's branch, so the walked commits are those new to them).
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
   * reaches and the starts do not, newest first; both as far as the filter accepts them. No caller
   * gives further uninteresting commits.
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
        for (CommitId start : starts) {
          walk.markUninteresting(walk.parseCommit(start));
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

  public void markStart(CommitId commit) {
    try {
      walk.markStart(walk.parseCommit(commit));
    }
    catch (IOException e) {
      throw new GitException("Could not read commit " + commit.name(), e);
    }
  }

  public void markUninteresting(CommitId commit) {
    try {
      walk.markUninteresting(walk.parseCommit(commit));
    }
    catch (IOException e) {
      throw new GitException("Could not read commit " + commit.name(), e);
    }
  }

  /**
   * Adds the walked commits to commits, newest first; further starts and uninteresting commits
   * may be given.
   */
  public void walk(List<CommitId> starts, List<CommitId> commits, Collection<CommitId> uninteresting, UserDecision decision) {
    if (starts != null) {
      starts.forEach(this::markStart);
    }
    if (uninteresting != null) {
      uninteresting.forEach(this::markUninteresting);
    }
    try {
      for (RevCommit commit : walk) {
        commits.add(IdUtils.fromJgit(commit));
      }
    }
    finally {
      walk.close();
    }
  }

  /**
   * True when every start commit is reachable from an uninteresting one, so the walk is empty.
   */
  public boolean evaluate(UserDecision decision) {
    try {
      return walk.next() == null;
    }
    catch (IOException e) {
      throw new GitException("Could not walk the commits", e);
    }
    finally {
      walk.close();
    }
  }

  /**
   * The best common ancestor of both refs, or null when they share no history.
   */
  public static CommitId findMergeBase(GitRef first, GitRef second, GitRepository repository, UserDecision decision) {
    return findMergeBase(repository.getCommitId(first), repository.getCommitId(second), repository);
  }

  static CommitId findMergeBase(CommitId first, CommitId second, Repository repository) {
    CommitWalker walker = new CommitWalker(repository);
    walker.walk.setRevFilter(RevFilter.MERGE_BASE);
    walker.markStart(first);
    walker.markStart(second);
    try {
      return IdUtils.fromJgit(walker.walk.next());
    }
    catch (IOException e) {
      throw new GitException("Could not walk the commits", e);
    }
    finally {
      walker.walk.close();
    }
  }

  public static void markRefsUninteresting(CommitWalker walker, GitRepository repository) {
    repository.getRefs().values().forEach(walker::markUninteresting);
  }
}
