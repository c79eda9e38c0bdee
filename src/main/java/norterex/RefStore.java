package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.events.ListenerHandle;

/**
 * A session's refs: what RefTree and RefWalker read, and the watches on them while the session is
 * open.
 */
public final class RefStore {
  final Repository repository;
  final List<ListenerHandle> watches = new ArrayList<ListenerHandle>();

  RefStore(Repository repository) {
    this.repository = repository;
  }

  void close() {
    for (ListenerHandle watch : watches) {
      watch.remove();
    }
    watches.clear();
  }
}
