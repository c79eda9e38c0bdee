package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Walks from branches along their configured upstreams: a branch, the branch it tracks, the one that
 * one tracks, and so on.
 */
public final class RefWalker {
  private final RefStore refs;
  private final Set starts;

  public RefWalker(RefStore refs, Set starts) {
    this.refs = refs;
    this.starts = starts;
  }

  /**
   * Returns the branches reached, each once; entries maps each one's full name to its entry. The
   * start branches are included when includeStarts is set.
   */
  public Collection walk(Map entries, boolean includeStarts) {
    Tracking tracking = Tracking.of(refs.repository, refs.repository.jgitRepo().getConfig());
    List reached = new ArrayList();
    for (Object start : starts) {
      BranchName branch = new BranchName(start.toString());
      boolean first = true;
      while (branch != null && !entries.containsKey(BranchName.toFullRef(branch))) {
        RefEntry entry = new RefEntry(branch);
        entries.put(BranchName.toFullRef(branch), entry);
        if (includeStarts || !first) {
          reached.add(entry);
        }
        UpstreamInfo upstream = tracking.findUpstream(branch, true);
        branch = upstream != null ? upstream.branch() : null;
        first = false;
      }
    }
    return reached;
  }
}
