package norterex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of a comment on a commit: its time (the commit's), author and vote.
 */
public final class CommitCommentData {
  static final String TYPE = "commit-comment";
  private final Map<String, String> properties = new TreeMap<String, String>();

  private CommitCommentData(long time) {
    properties.put("type", TYPE);
    properties.put("time", String.valueOf(time));
  }

  public static CommitCommentData create(long time) {
    return new CommitCommentData(time);
  }

  /**
   * Null unless the comment is a comment on a commit.
   */
  public static CommitCommentData parse(ReviewComment comment) {
    Map<String, String> properties = comment.getData().getProperties();
    if (!TYPE.equals(properties.get("type"))) {
      return null;
    }
    CommitCommentData data = new CommitCommentData(0);
    data.properties.putAll(properties);
    return data;
  }

  public void setAuthor(GitUser author) {
    properties.put("author", author.toString());
  }

  public void setVote(Integer vote) {
    if (vote != null) {
      properties.put("vote", vote.toString());
    }
  }

  public Map<String, String> toProperties() {
    return new TreeMap<String, String>(properties);
  }
}
