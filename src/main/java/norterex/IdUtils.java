/*
 * Converts JGit object ids and hex strings to CommitId.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;

public final class IdUtils {
  /**
   * Null stays null.
   */
  public static CommitId fromJgit(ObjectId id) {
    return id != null ? new CommitId(id) : null;
  }

  public static CommitId parse(String id) {
    // ObjectId.fromString throws when the text is not a full hex object id.
    return new CommitId(ObjectId.fromString(id));
  }
}
