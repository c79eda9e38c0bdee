package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;

/**
 * Which branch tracks which, from the repository's Git config.
 */
public final class Tracking {
  private final Repository repo;
  private final Config config;

  private Tracking(Repository repo, Config config) {
    this.repo = repo;
    this.config = config;
  }

  public static Tracking of(Repository repo, Config config) {
    return new Tracking(repo, config);
  }

  /**
   * The upstream that branch.NAME.remote and branch.NAME.merge configure, or null. An upstream in
   * this repository itself (remote ".") counts only with allowLocal.
   */
  public UpstreamInfo findUpstream(BranchName branch, boolean allowLocal) {
    String name = branch.toString();
    String remote = config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, name, ConfigConstants.CONFIG_KEY_REMOTE);
    String merge = config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, name, ConfigConstants.CONFIG_KEY_MERGE);
    if (remote == null || merge == null) {
      return null;
    }
    if (remote.equals(".")) {
      return allowLocal ? new UpstreamInfo(remote, merge, new BranchName(merge)) : null;
    }
    String shortMerge = merge.startsWith(Constants.R_HEADS) ? merge.substring(Constants.R_HEADS.length()) : merge;
    return new UpstreamInfo(remote, merge, new BranchName(Constants.R_REMOTES + remote + "/" + shortMerge));
  }

  /**
   * The first remote's branch of the same name that exists here, or null.
   */
  public RemoteRef findRemoteRef(BranchName branch) {
    for (String remote : config.getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
      BranchName remoteBranch = new BranchName(Constants.R_REMOTES + remote + "/" + branch);
      if (isTracked(remoteBranch)) {
        return new RemoteRef(remoteBranch);
      }
    }
    return null;
  }

  /**
   * Where a push of the branch goes: its upstream, else the first remote's branch of the same name
   * (the one the push check compares with), or null.
   */
  public UpstreamInfo findPushTarget(BranchName branch) {
    UpstreamInfo upstream = findUpstream(branch, false);
    RemoteRef ref = upstream == null ? findRemoteRef(branch) : null;
    if (ref == null) {
      return upstream;
    }
    String tracking = ref.branch().fullName();
    String remote = tracking.substring(Constants.R_REMOTES.length(), tracking.length() - branch.toString().length() - 1);
    return new UpstreamInfo(remote, Constants.R_HEADS + branch, ref.branch());
  }

  /**
   * True when the branch exists in the repository.
   */
  public boolean isTracked(BranchName branch) {
    return repo.resolve(branch) != null;
  }
}
