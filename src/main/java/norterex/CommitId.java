package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;

/**
 * The id of a commit; JGit's walks take it as it is.
 */
public final class CommitId extends ObjectId {
  CommitId(AnyObjectId id) {
    super(id);
  }
}
