package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull request: its comment and the comments on it (review events and replies).
 */
public final class PullRequest {
  private final ReviewComment comment;
  private final List<ReviewComment> comments = new ArrayList<ReviewComment>();
  private final List<ReviewComment> replies = new ArrayList<ReviewComment>();
  private final boolean sourcePresent;

  PullRequest(ReviewComment comment, boolean sourcePresent) {
    this.comment = comment;
    this.sourcePresent = sourcePresent;
    comments.add(comment);
  }

  public CommentId getId() {
    return comment.getId();
  }

  public ReviewComment getComment() {
    return comment;
  }

  /**
   * The pull request's own comment: what an update replaces.
   */
  public List<ReviewComment> getComments() {
    return comments;
  }

  /**
   * The comments on the pull request: review events and replies.
   */
  public List<ReviewComment> getReplies() {
    return replies;
  }

  public List<ReviewEvent> getEvents() {
    List<ReviewEvent> events = new ArrayList<ReviewEvent>();
    for (ReviewComment each : replies) {
      if (ReviewEventData.TYPE.equals(each.getData().getValue("type"))) {
        events.add(new ReviewEvent(each));
      }
    }
    return events;
  }

  public GitRef getSourceRef() {
    return comment.getAnchor().getRef();
  }

  public GitRef getTargetRef() {
    return new GitRef(comment.getData().getValue("target"));
  }

  public CommitId getHeadCommit() {
    return IdUtils.parse(comment.getData().getValue("head"));
  }

  public List<CommitId> getCommits() {
    return PullRequestData.commits(comment.getData().getValue("commits"));
  }

  public List<CommitId> getRetainedCommits() {
    return PullRequestData.commits(comment.getData().getValue("retained"));
  }

  public GitUser getAuthor() {
    return GitUser.parse(comment.getData().getValue("author"));
  }

  public boolean isMerged() {
    return Boolean.parseBoolean(comment.getData().getValue("merged"));
  }

  /**
   * Open while neither merged nor left without its source branch.
   */
  public boolean isOpen() {
    return !isMerged() && sourcePresent;
  }
}
