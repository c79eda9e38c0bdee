/*
 * Parses a stored comment file into its fields and writes the fields back in the same
 * header-then-text form, so format's output parses to the same anchor, position, replaces,
 * properties and text. The retainedIn and missingIn sets are not stored; ReviewDatabase fills them
 * when querying and passes null for comments it creates.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One entry of the review database, stored as a file named by its id: header lines ("anchor",
 * "position", "replaces", "property KEY VALUE"), an empty line, then the text.
 */
public final class ReviewComment {
  private final CommentId id;
  private final CommentAnchor anchor;
  private final CommentPosition position;
  private final CommentContent data;
  final Set<String> retainedIn;
  final Set<String> missingIn;

  ReviewComment(CommentId id, CommentAnchor anchor, CommentPosition position, CommentContent data, Set<String> retainedIn,
                Set<String> missingIn) {
    this.id = id;
    this.anchor = anchor;
    this.position = position;
    this.data = data;
    this.retainedIn = retainedIn;
    this.missingIn = missingIn;
  }

  static ReviewComment parse(CommentId id, String text, Set<String> retainedIn, Set<String> missingIn) {
    // The first blank line ends the header; the text must contain one, since with none end is -1
    // and the substring below throws. Blank lines inside the comment text are kept, as only the
    // first one splits.
    int end = text.indexOf("\n\n");
    CommentAnchor anchor = null;
    CommentPosition position = null;
    List<CommentId> replaces = new ArrayList<CommentId>();
    Map<String, String> properties = new TreeMap<String, String>();
    for (String line : text.substring(0, end).split("\n")) {
      // At most three parts, so a property value keeps its spaces: "property type pull request"
      // gives key "type" and value "pull request".
      String[] parts = line.split(" ", 3);
      if (parts[0].equals("anchor")) {
        // Seven characters skip "anchor " and keep the rest of the line as the anchor.
        anchor = CommentAnchor.parse(line.substring(7));
      }
      else if (parts[0].equals("position")) {
        // Nine characters skip "position "; likewise for "replaces " below, whose ids are space
        // separated.
        position = new CommentPosition(line.substring(9));
      }
      else if (parts[0].equals("replaces")) {
        for (String replaced : line.substring(9).split(" ")) {
          replaces.add(new CommentId(replaced));
        }
      }
      else if (parts[0].equals("property")) {
        // A property line with no value stores an empty string; header lines with other keys are
        // ignored.
        properties.put(parts[1], parts.length > 2 ? parts[2] : "");
      }
    }
    return new ReviewComment(id, anchor, position, new CommentContent(text.substring(end + 2), properties, replaces), retainedIn, missingIn);
  }

  String format() {
    // The anchor line is always written; position and replaces lines only when present, matching
    // what parse accepts as optional.
    StringBuilder text = new StringBuilder("anchor " + anchor + "\n");
    if (position != null) {
      text.append("position ").append(position).append("\n");
    }
    if (!data.getReplaces().isEmpty()) {
      text.append("replaces");
      data.getReplaces().forEach(replaced -> text.append(" ").append(replaced));
      text.append("\n");
    }
    data.getProperties().forEach((key, value) -> text.append("property ").append(key).append(" ").append(value).append("\n"));
    // The header's last newline plus this one form the blank line that parse looks for.
    return text.append("\n").append(data.getText()).toString();
  }

  public CommentId getId() {
    return id;
  }

  public CommentAnchor getAnchor() {
    return anchor;
  }

  public CommentPosition getPosition() {
    return position;
  }

  public CommentContent getData() {
    return data;
  }

  /**
   * The review remotes whose comments hold this one as it is.
   */
  public Set<String> getRetainedIn() {
    return retainedIn;
  }

  /**
   * The review remotes whose comments lack this one.
   */
  public Set<String> getMissingIn() {
    return missingIn;
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash use the id only, so two versions of the same comment are equal.
    return o instanceof ReviewComment && id.equals(((ReviewComment)o).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }
}
