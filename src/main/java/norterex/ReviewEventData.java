/*
 * Builds the properties stored for a review event: create fills the type, user, commit and event
 * keys, and toProperties hands out a key-sorted copy.
 */
package norterex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of a review event: who gave which verdict on which head commit.
 */
public final class ReviewEventData {
  static final String TYPE = "review-event";
  private final Map<String, String> properties = new TreeMap<String, String>();

  public static ReviewEventData create(GitUser user, CommitId commit, ReviewEventType event) {
    ReviewEventData data = new ReviewEventData();
    data.properties.put("type", TYPE);
    data.properties.put("user", user.toString());
    data.properties.put("commit", commit.name());
    data.properties.put("event", event.name());
    return data;
  }

  public Map<String, String> toProperties() {
    // A copy, so callers cannot change this object's own map.
    return new TreeMap<String, String>(properties);
  }
}
