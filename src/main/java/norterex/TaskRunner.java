package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The program's background executor. Each task is registered with the registry while it runs.
 */
public final class TaskRunner {
  private final RunnableRegistry registry;
  private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
    Thread thread = new Thread(task, "norterex-task");
    thread.setDaemon(true);
    return thread;
  });

  public TaskRunner(RunnableRegistry registry) {
    this.registry = registry;
  }

  public void submit(Runnable task) {
    TrackedRunnable tracked = new TrackedRunnable(task);
    registry.register(tracked);
    executor.execute(() -> {
      try {
        tracked.run();
      }
      finally {
        registry.unregister(tracked);
      }
    });
  }

  public void shutdown() {
    executor.shutdown();
  }
}
