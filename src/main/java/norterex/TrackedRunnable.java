package norterex;

/**
 * A background task as its RunnableRegistry sees it: done once its run has ended, however it ended.
 */
public final class TrackedRunnable implements Runnable {
  private final Runnable task;
  private volatile boolean done;

  public TrackedRunnable(Runnable task) {
    this.task = task;
  }

  @Override
  public void run() {
    try {
      task.run();
    }
    finally {
      done = true;
    }
  }

  public boolean isDone() {
    return done;
  }
}
