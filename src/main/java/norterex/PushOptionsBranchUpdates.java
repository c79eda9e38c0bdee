package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local branches a push updated on the remote, each with the commit it now has there.
 */
public final class PushOptionsBranchUpdates {
  private final Map entries = new LinkedHashMap();

  void add(LocalBranchName branch, CommitId commit) {
    entries.put(branch, commit);
  }

  public Map entries() {
    return entries;
  }
}
