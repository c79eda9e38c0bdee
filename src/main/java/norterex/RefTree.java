package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevWalk;

/**
 * How refs relate: whether one can move to the other without losing commits, and watches on a
 * branch's configuration.
 */
public final class RefTree {
  /**
   * True when moving the target ref to the source ref's commit would drop commits the target has:
   * both exist, differ, and the target's commit is not in the source's history.
   */
  public static boolean needsForce(RefStore refs, FullRefName source, FullRefName target) {
    Repository repo = refs.repository;
    CommitId sourceId = repo.resolve(new BranchName(source.toString()));
    CommitId targetId = repo.resolve(new BranchName(target.toString()));
    if (sourceId == null || targetId == null || sourceId.equals(targetId)) {
      return false;
    }
    try (RevWalk walk = new RevWalk(repo.jgitRepo())) {
      return !walk.isMergedInto(walk.parseCommit(targetId), walk.parseCommit(sourceId));
    }
    catch (IOException e) {
      throw new RefException(e);
    }
  }

  /**
   * Reports each change of the branch's configuration (branch.NAME.*) to the listener, as long as
   * the session of refs is open.
   */
  public static void watch(RefStore refs, FullRefName ref, RefChangeListener listener) {
    org.eclipse.jgit.lib.Repository jgit = refs.repository.jgitRepo();
    String name = new BranchName(ref.toString()).toString();
    ConfigValue[] last = {ConfigValue.of(jgit.getConfig(), name)};
    refs.watches.add(jgit.getListenerList().addConfigChangedListener(event -> {
      ConfigValue current = ConfigValue.of(jgit.getConfig(), name);
      List removed = new ArrayList(last[0].entries());
      removed.removeAll(current.entries());
      List added = new ArrayList(current.entries());
      added.removeAll(last[0].entries());
      ConfigValue old = last[0];
      last[0] = current;
      listener.onChange(new ChangeContext(ref), ConfigKind.BRANCH, old.entries().isEmpty() ? null : old,
                        current.entries().isEmpty() ? null : current, removed, added);
    }));
  }
}
