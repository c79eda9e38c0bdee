package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Watches the review database's metadata file (GitRepository.METADATA) of Git directories: every
 * second it reads the file, and when its content changed, by this program or another process, the
 * listeners learn of it on the watcher's thread.
 */
public final class ReviewDatabaseWatcher {
  private final List<DatabaseChangeListener> listeners = new ArrayList<DatabaseChangeListener>();
  private final Map<ReviewDatabaseFileProvider, byte[]> contents = new HashMap<ReviewDatabaseFileProvider, byte[]>();
  private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(task -> {
    Thread thread = new Thread(task, "norterex-review-watcher");
    thread.setDaemon(true);
    return thread;
  });

  public ReviewDatabaseWatcher() {
    poller.scheduleWithFixedDelay(this::poll, 1, 1, TimeUnit.SECONDS);
  }

  /**
   * Watches the metadata file of the Git directory.
   */
  public synchronized void watch(File gitDirectory) {
    ReviewDatabaseHandle handle = new ReviewDatabaseHandle(gitDirectory, new ForwardingListener(this));
    ReviewDatabaseFileProvider file = new ReviewDatabaseFileProvider(this, handle);
    contents.put(file, read(file.getFile()));
  }

  public synchronized void addListener(DatabaseChangeListener listener) {
    listeners.add(listener);
  }

  public void stop() {
    poller.shutdownNow();
  }

  static void fireChanged(ReviewDatabaseWatcher watcher, DatabaseChange change) {
    List<DatabaseChangeListener> listeners;
    synchronized (watcher) {
      listeners = new ArrayList<DatabaseChangeListener>(watcher.listeners);
    }
    for (DatabaseChangeListener listener : listeners) {
      listener.changed(change);
    }
  }

  private void poll() {
    List<Runnable> notices = new ArrayList<Runnable>();
    synchronized (this) {
      for (Map.Entry<ReviewDatabaseFileProvider, byte[]> entry : contents.entrySet()) {
        File file = entry.getKey().getFile();
        byte[] content = read(file);
        if (!Arrays.equals(content, entry.setValue(content))) {
          DatabaseChangeListener listener = entry.getKey().handle.listener;
          notices.add(() -> listener.changed(new DatabaseChange(file)));
        }
      }
    }
    notices.forEach(Runnable::run);
  }

  /**
   * The file's content, or null while it does not exist.
   */
  private static byte[] read(File file) {
    try {
      return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
    catch (IOException e) {
      return null;
    }
  }
}
