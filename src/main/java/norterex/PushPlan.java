/*
 * Lists the commits a push would send. A RevWalk starts at the local branch, stops at the remote
 * branch's history, and keeps the ids the filter accepts, in the walk's order. An IOException
 * while reading is wrapped in PushCheckException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * What pushing a branch to a remote branch sends: the commits of the branch that the remote branch
 * doesn't have, newest first.
 */
public final class PushPlan {
  private final List commits;

  private PushPlan(List commits) {
    this.commits = commits;
  }

  public static PushPlan create(BranchName branch, Tracking tracking, RepoSession session, BranchName remote, Filter filter)
    throws PushCheckException {
    Repository repo = session.repository();
    List commits = new ArrayList();
    try (RevWalk walk = new RevWalk(repo.jgitRepo())) {
      CommitId local = repo.resolve(branch);
      CommitId remoteId = repo.resolve(remote);
      // An unresolved local branch gives an empty plan. An unresolved remote branch leaves every
      // commit reachable from the local branch in the plan, subject to the filter.
      if (local != null) {
        walk.markStart(walk.parseCommit(local));
        if (remoteId != null) {
          walk.markUninteresting(walk.parseCommit(remoteId));
        }
        for (RevCommit commit : walk) {
          CommitId id = IdUtils.fromJgit(commit);
          if (filter.accept(id)) {
            commits.add(id);
          }
        }
      }
    }
    catch (IOException e) {
      throw new PushCheckException(e);
    }
    return new PushPlan(commits);
  }

  public List commits() {
    return commits;
  }
}
