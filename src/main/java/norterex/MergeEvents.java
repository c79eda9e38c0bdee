package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a merge view's listeners that its state changed: the merged text, its conflicts or whether
 * it is saved.
 */
public final class MergeEvents {
  private final List listeners = new ArrayList();

  public void addListener(Runnable listener) {
    listeners.add(listener);
  }

  public void fire() {
    for (Runnable listener : (List<Runnable>)listeners) {
      listener.run();
    }
  }
}
