package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates a list for a job that reports to a monitor. No job is cancelled yet (see Jobs), so every
 * item is given.
 */
public final class MonitoredIterable implements Iterable {
  private final List items;

  public MonitoredIterable(List items, ProgressMonitor monitor) {
    this.items = items;
  }

  @Override
  public Iterator iterator() {
    return items.iterator();
  }
}
