/*
 * Builds and edits the property map stored as a pull request comment's data. create fills a new
 * map, parse copies an existing comment's properties so the setters can change them, and
 * toProperties hands back a copy to write. The keys stay sorted in a TreeMap. Commit lists make a
 * round trip through join and commits as space-separated ids.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of a pull request's comment: target branch, synthetic base, head and source
 * commits, author, commits, retained commits and merge state. Commit lists are written as ids
 * separated by spaces.
 */
public final class PullRequestData {
  static final String TYPE = "pull-request";
  private final Map<String, String> properties = new TreeMap<String, String>();

  public static PullRequestData create(GitRef target, CommitId base, CommitId head, CommitId source, GitUser author) {
    PullRequestData data = new PullRequestData();
    data.properties.put("type", TYPE);
    data.properties.put("target", target.fullName());
    data.properties.put("base", base.name());
    data.properties.put("source", source.name());
    data.properties.put("author", author.toString());
    // create never sets "commits" or "retained", so reading them back from a fresh pull request
    // gives null, which commits() turns into an empty list.
    data.setHeadCommit(head);
    return data;
  }

  /**
   * The comment's properties, to change and write back.
   */
  public static PullRequestData parse(ReviewComment comment) {
    PullRequestData data = new PullRequestData();
    data.properties.putAll(comment.getData().getProperties());
    return data;
  }

  public void setCommits(List<CommitId> commits) {
    setHeadCommits(commits);
  }

  public void setHeadCommits(Collection<CommitId> commits) {
    properties.put("commits", join(commits));
  }

  public void setRetainedCommits(List<CommitId> commits) {
    properties.put("retained", join(commits));
  }

  public void setHeadCommit(CommitId commit) {
    properties.put("head", commit.name());
  }

  public void setUpdatedBy(GitUser user) {
    // A null user leaves any earlier "updatedBy" value in place instead of removing it.
    if (user != null) {
      properties.put("updatedBy", user.toString());
    }
  }

  public void setMerged(boolean merged) {
    properties.put("merged", String.valueOf(merged));
  }

  public void setMergeCommit(CommitId commit) {
    properties.put("mergeCommit", commit.name());
  }

  public Map<String, String> toProperties() {
    // This is a copy, so later setter calls don't change a map that was already handed out.
    return new TreeMap<String, String>(properties);
  }

  static List<CommitId> commits(String ids) {
    List<CommitId> commits = new ArrayList<CommitId>();
    // A missing property passes through nullToEmpty before the split. Empty pieces, such as those
    // from doubled spaces, are skipped, so "id1  id2" gives two ids.
    for (String id : TextUtil.nullToEmpty(ids).split(" ")) {
      if (!id.isEmpty()) {
        commits.add(IdUtils.parse(id));
      }
    }
    return commits;
  }

  private static String join(Collection<CommitId> commits) {
    StringBuilder ids = new StringBuilder();
    for (CommitId commit : commits) {
      // A space goes before every id except the first, so [a, b, c] becomes "a b c", and an empty
      // collection gives "".
      ids.append(ids.length() > 0 ? " " : "").append(commit.name());
    }
    return ids.toString();
  }
}
