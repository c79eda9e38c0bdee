package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * The pull requests of the review comments, each with the comments on it.
 */
public final class ReviewData {
  private final Map<CommentId, PullRequest> pullRequests = new LinkedHashMap<CommentId, PullRequest>();

  private ReviewData() {
  }

  /**
   * refs holds the repository's refs (and may hold their commits); a pull request whose source branch
   * is none of them, neither local nor a remote's, is no longer open.
   */
  public static ReviewData create(Collection<ReviewComment> comments, GitUser currentUser, List refs, GitRepository repository) {
    ReviewData data = new ReviewData();
    for (ReviewComment comment : comments) {
      if (PullRequestData.TYPE.equals(comment.getData().getValue("type"))) {
        GitRef source = comment.getAnchor().getRef();
        boolean present = false;
        for (Object ref : refs) {
          present |= ref.equals(source) || ref instanceof GitRef && ((GitRef)ref).fullName().startsWith(Constants.R_REMOTES)
                                           && ((GitRef)ref).getShortName().equals(source.getShortName());
        }
        data.pullRequests.put(comment.getId(), new PullRequest(comment, present));
      }
    }
    for (ReviewComment comment : comments) {
      PullRequest pullRequest = data.pullRequests.get(comment.getAnchor().getComment());
      if (pullRequest != null) {
        pullRequest.getReplies().add(comment);
      }
    }
    return data;
  }

  /**
   * All pull requests, or only the open ones.
   */
  public List<PullRequest> getPullRequests(boolean all) {
    List<PullRequest> result = new ArrayList<PullRequest>();
    for (PullRequest pullRequest : pullRequests.values()) {
      if (all || pullRequest.isOpen()) {
        result.add(pullRequest);
      }
    }
    return result;
  }

  /**
   * The commits present in the repository, each synthetic base commit of a pull request (of the
   * given one, or of any with null) replaced by the source commit it was made from.
   */
  public static List<CommitId> filterCommits(List<CommitId> commits, GitRepository repository, CommentId pullRequest) {
    List<CommitId> result = new ArrayList<CommitId>();
    try (RevWalk walk = new RevWalk(repository.jgitRepo())) {
      for (CommitId commit : commits) {
        if (repository.hasCommit(commit)) {
          RevCommit revCommit = walk.parseCommit(commit);
          String message = "Pull Request " + (pullRequest != null ? pullRequest.getDisplayId() : "");
          boolean synthetic = revCommit.getParentCount() == 2 && revCommit.getFullMessage().startsWith(message);
          result.add(synthetic ? IdUtils.fromJgit(revCommit.getParent(1)) : commit);
        }
      }
    }
    catch (IOException e) {
      throw new GitException("Could not read the commits", e);
    }
    return result;
  }
}
