/*
 * Reads a review event back from its comment's data; user, commit and event are parsed again on
 * every call, not stored.
 */
package norterex;

/**
 * A review event of a pull request.
 */
public final class ReviewEvent {
  private final ReviewComment comment;

  ReviewEvent(ReviewComment comment) {
    this.comment = comment;
  }

  public ReviewComment getComment() {
    return comment;
  }

  public GitUser getUser() {
    return GitUser.parse(comment.getData().getValue("user"));
  }

  public CommitId getCommitId() {
    return IdUtils.parse(comment.getData().getValue("commit"));
  }

  public ReviewEventType getType() {
    // valueOf needs the exact constant name, as ReviewEventData writes it.
    return ReviewEventType.valueOf(comment.getData().getValue("event"));
  }
}
