/*
 * Runs tasks on a cached pool of daemon threads, keeping each registered with the tracker from
 * submission until its run ends.
 */
package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The program's background executor. Each task is registered with the tracker while it runs.
 */
public final class TaskRunner {
  final OperationTracker tracker;
  private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
    Thread thread = new Thread(task, "norterex-task");
    thread.setDaemon(true);
    return thread;
  });

  public TaskRunner(OperationTracker tracker) {
    this.tracker = tracker;
  }

  public void submit(Runnable task) {
    TrackedRunnable tracked = new TrackedRunnable(task);
    // Registered before execution, so the tracker counts the task before a thread picks it up.
    tracker.register(tracked);
    executor.execute(() -> {
      try {
        tracked.run();
      }
      finally {
        // In finally, so a task that throws is unregistered too.
        tracker.unregister(tracked);
      }
    });
  }

  public void shutdown() {
    // Accepts no new tasks; running ones continue.
    executor.shutdown();
  }
}
