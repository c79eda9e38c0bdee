package norterex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of a marker comment, which ties a pull request's synthetic base commit to it.
 */
public final class PullRequestMarker {
  static final String TYPE = "pull-request-marker";
  private final CommentId pullRequestId;

  private PullRequestMarker(CommentId pullRequestId) {
    this.pullRequestId = pullRequestId;
  }

  public static PullRequestMarker create(CommentId pullRequestId) {
    return new PullRequestMarker(pullRequestId);
  }

  /**
   * Null unless the comment is a marker.
   */
  public static PullRequestMarker parse(ReviewComment comment) {
    CommentContent data = comment.getData();
    return TYPE.equals(data.getValue("type")) ? new PullRequestMarker(new CommentId(data.getValue("pullRequest"))) : null;
  }

  public CommentId getPullRequestId() {
    return pullRequestId;
  }

  public Map<String, String> toProperties() {
    Map<String, String> properties = new TreeMap<String, String>();
    properties.put("type", TYPE);
    properties.put("pullRequest", pullRequestId.toString());
    return properties;
  }
}
