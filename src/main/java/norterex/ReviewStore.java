/*
 * Collects one RemoteKey per remote subsection of the repository's Git config, once, at
 * construction.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ConfigConstants;

/**
 * Where review comments are exchanged: the repository's remotes.
 */
public final class ReviewStore {
  private final List<RemoteKey> remotes = new ArrayList<RemoteKey>();

  ReviewStore(GitRepository repository) {
    for (String name : repository.jgitRepo().getConfig().getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
      remotes.add(new RemoteKey(name));
    }
  }

  public List<RemoteKey> getRemotes() {
    // The internal list itself; remotes configured later are not added.
    return remotes;
  }
}
