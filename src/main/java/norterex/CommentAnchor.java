package norterex;

/**
 * What a review comment is about: a commit, a ref at a commit, or another comment. Written as
 * "commit ID", "ref NAME ID" or "comment ID".
 */
public final class CommentAnchor {
  private final GitRef ref;
  private final CommitId commit;
  private final CommentId comment;

  private CommentAnchor(GitRef ref, CommitId commit, CommentId comment) {
    this.ref = ref;
    this.commit = commit;
    this.comment = comment;
  }

  public static CommentAnchor forCommit(CommitId commit) {
    return new CommentAnchor(null, commit, null);
  }

  public static CommentAnchor forRef(GitRef ref, CommitId commit) {
    return new CommentAnchor(ref, commit, null);
  }

  public static CommentAnchor forComment(CommentId comment) {
    return new CommentAnchor(null, null, comment);
  }

  static CommentAnchor parse(String text) {
    String[] parts = text.split(" ");
    return parts[0].equals("comment") ? forComment(new CommentId(parts[1]))
      : parts[0].equals("ref") ? forRef(new GitRef(parts[1]), IdUtils.parse(parts[2])) : forCommit(IdUtils.parse(parts[1]));
  }

  /**
   * The commit, or null for a comment on a comment.
   */
  public CommitId getCommit() {
    return commit;
  }

  public GitRef getRef() {
    return ref;
  }

  public CommentId getComment() {
    return comment;
  }

  @Override
  public String toString() {
    return comment != null ? "comment " + comment : ref != null ? "ref " + ref.fullName() + " " + commit.name() : "commit " + commit.name();
  }
}
