package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;

/**
 * The refs a push never sends, so a resolve leaves them out: tags, and the remote-tracking branches
 * of the configured remotes.
 */
public final class Exclusions {
  private final Config config;

  private Exclusions(Config config) {
    this.config = config;
  }

  public static Exclusions of(Repository repo, Config config) {
    return new Exclusions(config);
  }

  public boolean excludes(BranchName ref) {
    return ref.fullName().startsWith(Constants.R_TAGS);
  }

  public boolean excludesRemote(BranchName ref) {
    for (String remote : config.getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
      if (ref.fullName().startsWith(Constants.R_REMOTES + remote + "/")) {
        return true;
      }
    }
    return false;
  }
}
