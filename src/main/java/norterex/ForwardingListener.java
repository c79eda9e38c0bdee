/*
 * Forwards every database change it receives to its owning watcher through the watcher's static
 * fireChanged method.
 */
package norterex;

class ForwardingListener implements DatabaseChangeListener {
  final ReviewDatabaseWatcher owner;

  ForwardingListener(ReviewDatabaseWatcher holder) {
    this.owner = holder;
  }

  @Override
  public void changed(DatabaseChange change) {
    ReviewDatabaseWatcher.fireChanged(owner, change);
  }
}
