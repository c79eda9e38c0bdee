/*
 * Fills caller-supplied collections with one PacketEntry per ref under the remote-tracking,
 * local-branch and tag prefixes, so one pass over the ref database can serve several kinds. The
 * private add does the reading; collect calls it once per kind, and heads calls it for local
 * branches only and then maps each entry to its branch.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;

/**
 * Collects a repository's refs by kind.
 */
public final class RefCollector {
  /**
   * Adds a PacketEntry for each ref to the given collections: remote-tracking branches, local
   * branches and tags.
   */
  public static void collect(Collection remotes, Collection heads, Collection tags, org.eclipse.jgit.lib.Repository repo) {
    add(remotes, Constants.R_REMOTES, repo);
    add(heads, Constants.R_HEADS, repo);
    add(tags, Constants.R_TAGS, repo);
  }

  /**
   * The local branches.
   */
  public static List heads(Repository repo) {
    List entries = new ArrayList();
    add(entries, Constants.R_HEADS, repo.jgitRepo());
    List heads = new ArrayList();
    for (Object entry : entries) {
      heads.add(((PacketRef)entry).branch());
    }
    return heads;
  }

  private static void add(Collection entries, String prefix, org.eclipse.jgit.lib.Repository repo) {
    // A null collection skips that kind, so a caller can ask for only remotes, only heads or only
    // tags.
    if (entries == null) {
      return;
    }
    try {
      for (Ref ref : repo.getRefDatabase().getRefsByPrefix(prefix)) {
        // For an annotated tag the peeled id is the commit it points at; for other refs it is null
        // and the ref's own id is used instead.
        ObjectId peeled = repo.getRefDatabase().peel(ref).getPeeledObjectId();
        entries.add(new PacketEntry(IdUtils.fromJgit(peeled != null ? peeled : ref.getObjectId()), new BranchName(ref.getName())));
      }
    }
    catch (IOException e) {
      // IOException from the ref database is rethrown unchecked, so callers need no throws clause.
      throw new RefException(e);
    }
  }
}
