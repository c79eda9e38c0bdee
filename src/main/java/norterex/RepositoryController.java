/*
 * Gives each kind of repository change its own inner command object, created anew on each getter
 * call, all working on the one GitRepository held here. Merge, commit and remote delete go through
 * JGit porcelain via git(), which wraps the repository anew each time. Ref updates, links and
 * branch deletes use RefUpdate directly and hand the result to check, which turns any unaccepted
 * outcome into a GitException. Failures of JGit calls are likewise rethrown as GitException.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.transport.RefSpec;

/**
 * Changes a repository: merge, commit, refs, branches and remotes, each through its command.
 */
public class RepositoryController {
  private final GitRepository repository;

  public RepositoryController(GitRepository repository) {
    this.repository = repository;
  }

  public GitRepository getGitRepository() {
    return repository;
  }

  public MergeCommand getMergeCommand() {
    return new MergeCommand();
  }

  public CommitCommand getCommitCommand() {
    return new CommitCommand();
  }

  public RefCommand getRefCommand() {
    return new RefCommand();
  }

  public BranchCommand getBranchCommand() {
    return new BranchCommand();
  }

  public RemoteCommand getRemoteCommand() {
    return new RemoteCommand();
  }

  Git git() {
    return new Git(repository.jgitRepo());
  }

  public final class MergeCommand {
    /**
     * Merges ref into HEAD, fast-forwarding where it can; a squash only changes the work tree and the index.
     */
    public void merge(GitRef ref, boolean fastForward, boolean fastForwardOnly, boolean commit, boolean squash,
                      String message, ProgressObserver progress) {
      progress.setStatus("Merging " + ref.getName());
      try {
        // The fast-forward mode is always FF here, so the merge fast-forwards when it can and
        // otherwise creates a merge commit.
        MergeResult result = git().merge().include(repository.getCommitId(ref))
          .setFastForward(org.eclipse.jgit.api.MergeCommand.FastForwardMode.FF).setSquash(squash).setMessage(message).call();
        if (!result.getMergeStatus().isSuccessful()) {
          // A hard reset puts the index and work tree back to HEAD, which drops the failed merge's
          // changes together with any other uncommitted changes.
          git().reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).call();
          // The message lists the conflicting paths when JGit reports them, for example "failed:
          // CONFLICTING in [a.txt]."
          throw new GitException("Merging " + ref.getName() + " failed: " + result.getMergeStatus()
                                 + (result.getConflicts() != null ? " in " + result.getConflicts().keySet() : "") + ".");
        }
      }
      catch (GitAPIException e) {
        throw new GitException("Merging " + ref.getName() + " failed", e);
      }
    }
  }

  public final class CommitCommand {
    public void commit(String message, boolean amend, boolean allowEmpty, boolean all, boolean sign, GitUser author,
                       ProgressObserver progress, GuiService guiService) {
      progress.setStatus("Committing");
      try {
        git().commit().setMessage(message).setAmend(amend).setAllowEmpty(allowEmpty).setAll(all).setSign(sign).call();
      }
      catch (GitAPIException e) {
        throw new GitException("Committing failed", e);
      }
    }
  }

  public final class RefCommand {
    /**
     * Sets ref to commit; with oldCommit, only while the ref still is at it.
     */
    public void updateRef(GitRef ref, CommitId commit, CommitId oldCommit, ProgressObserver progress) {
      try {
        RefUpdate update = repository.jgitRepo().updateRef(ref.fullName());
        // Without an expected old id JGit skips the compare, and the update is forced. With one, a
        // ref that moved meanwhile gives LOCK_FAILURE and a move that is not a fast-forward gives
        // REJECTED; check throws for both.
        update.setNewObjectId(commit);
        update.setExpectedOldObjectId(oldCommit);
        update.setForceUpdate(oldCommit == null);
        check(ref, update.update());
      }
      catch (IOException e) {
        throw new GitException("Could not update " + ref.getName(), e);
      }
    }

    /**
     * Points the symbolic ref (such as HEAD) at target.
     */
    public void linkRef(GitRef ref, GitRef target, String message, ProgressObserver progress) {
      try {
        RefUpdate update = repository.jgitRepo().updateRef(ref.fullName());
        // The false keeps JGit from appending the update's result to the reflog message.
        update.setRefLogMessage(message, false);
        check(ref, update.link(target.fullName()));
      }
      catch (IOException e) {
        throw new GitException("Could not update " + ref.getName(), e);
      }
    }
  }

  public final class BranchCommand {
    public void deleteBranch(GitRef branch, ProgressObserver progress) {
      progress.setStatus("Deleting " + branch.getName());
      try {
        RefUpdate update = repository.jgitRepo().updateRef(branch.fullName());
        update.setForceUpdate(true);
        // Deleting the branch HEAD points at yields REJECTED_CURRENT_BRANCH, which check turns
        // into an exception.
        check(branch, update.delete());
      }
      catch (IOException e) {
        throw new GitException("Could not delete " + branch.getName(), e);
      }
    }
  }

  public final class RemoteCommand {
    public void deleteRemoteBranch(Remote remote, String branch, ProgressObserver progress, GuiService guiService) {
      progress.setStatus("Deleting " + branch + " on " + remote.getName());
      try {
        // A refspec with an empty source, such as ":refs/heads/topic", asks the remote to delete
        // that branch.
        git().push().setRemote(remote.getName()).setRefSpecs(new RefSpec(":" + GitRef.localBranch(branch).fullName())).call();
      }
      catch (GitAPIException e) {
        throw new GitException("Could not delete " + branch + " on " + remote.getName(), e);
      }
    }
  }

  /**
   * Only the listed outcomes count as success; any other result, such as LOCK_FAILURE or REJECTED,
   * throws with the result's name in the message.
   */
  static void check(GitRef ref, RefUpdate.Result result) {
    switch (result) {
      case NEW:
      case FORCED:
      case FAST_FORWARD:
      case NO_CHANGE:
      case RENAMED:
        return;
      default:
        throw new GitException("Could not update " + ref.getName() + ": " + result + ".");
    }
  }
}
