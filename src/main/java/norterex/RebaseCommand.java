package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Rebases a branch's commits onto another ref, leaving HEAD detached at the result; the branch
 * itself does not move.
 */
public final class RebaseCommand {
  /**
   * Rebases the commits of branch that onto lacks onto the commit of onto. A rebase that stops is
   * aborted and reported.
   */
  public static void rebase(GitRef branch, CommitId upstream, GitRef onto, boolean preserveMerges, ProgressObserver progress,
                            RepositoryController controller, GuiService guiService, UserDecision decision) {
    GitRepository repository = controller.getGitRepository();
    progress.setStatus("Rebasing " + branch.getName() + " onto " + onto.getName());
    Git git = controller.git();
    try {
      git.checkout().setName(repository.getCommitId(branch).name()).call();
      RebaseResult result = git.rebase().setUpstream(repository.getCommitId(onto)).call();
      if (!result.getStatus().isSuccessful()) {
        if (git.getRepository().getRepositoryState().isRebasing()) {
          git.rebase().setOperation(org.eclipse.jgit.api.RebaseCommand.Operation.ABORT).call();
        }
        throw new GitException("Rebasing " + branch.getName() + " onto " + onto.getName() + " failed: " + result.getStatus() + ".");
      }
    }
    catch (GitAPIException e) {
      throw new GitException("Rebasing " + branch.getName() + " failed", e);
    }
  }
}
