/*
 * Tracks three kinds of activity, all guarded by the tracker's own lock: registered runnables that
 * are not done yet, requests started but not yet finished, and a count of background operations.
 * isBusy looks only at runnables and pending requests, while describeActivity looks at runnables
 * and background operations. When describeActivity finds neither, it claims a new background
 * operation, and finishBackgroundOperation must later release it. Callbacks added through
 * addBackgroundTask are guarded by a separate lock on their list, and all of them run after every
 * finish. Status and notice events are ignored.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OperationTracker implements RequestListener, RunnableRegistry {
  private final List<TrackedRunnable> listeners = new ArrayList<TrackedRunnable>();
  private final List<OperationCallback> backgroundTasks = new ArrayList<OperationCallback>();
  private int pendingRequests;
  private int backgroundOperationCount;

  @Override
  public synchronized void register(@NotNull TrackedRunnable listener) {
    this.listeners.add(listener);
  }

  @Override
  public synchronized void unregister(@NotNull TrackedRunnable listener) {
    this.listeners.remove(listener);
  }

  @Override
  public synchronized void requestStarted(@NotNull Request request) {
    pendingRequests++;
  }

  public void onEvent(@NotNull StatusEvent event) {
  }

  @Override
  public void noticeReceived(@NotNull RequestNotice notice) {
  }

  @Override
  public synchronized void requestFinished(@NotNull Request request, @NotNull RequestResult result) {
    // Each call must follow a matching requestStarted, otherwise the assertion fails before the
    // count could go negative.
    Asserts.isTrue(pendingRequests > 0);
    pendingRequests--;
  }

  public synchronized String describeActivity() {
    int activeRunnables = countActiveRunnables();
    if (activeRunnables > 0) {
      return activeRunnables + " active runnables";
    }

    if (backgroundOperationCount > 0) {
      return backgroundOperationCount + " background operations";
    }
    // A null result means the caller now holds one background operation, for example moving the
    // count from 0 to 1, until it calls finishBackgroundOperation.
    backgroundOperationCount++;
    return null;
  }

  public void finishBackgroundOperation() {
    ArrayList<OperationCallback> callbacks;
    synchronized (this) {
      Asserts.isTrue(backgroundOperationCount > 0);
      backgroundOperationCount--;

      synchronized (backgroundTasks) {
        // The copy is taken under both locks, and the callbacks then run with neither lock held; a
        // task added while the loop runs waits for the next finish. Tasks are never removed, so
        // each one runs again on every later finish.
        callbacks = new ArrayList<OperationCallback>(backgroundTasks);
      }
    }

    for (OperationCallback callback : callbacks) {
      callback.execute();
    }
  }

  public synchronized boolean isBusy() {
    return countActiveRunnables() > 0 || pendingRequests > 0;
  }

  public void addBackgroundTask(@NotNull OperationCallback callback) {
    synchronized (backgroundTasks) {
      backgroundTasks.add(callback);
    }
  }

  /**
   * Callers hold the tracker lock; only listeners whose isDone is false are counted.
   */
  private int countActiveRunnables() {
    int result = 0;
    for (TrackedRunnable listener : listeners) {
      if (!listener.isDone()) {
        result++;
      }
    }
    return result;
  }

  @Override
  public void eventReceived(RequestEvent event) {
    // Any event that is not a StatusEvent makes this cast throw ClassCastException.
    onEvent((StatusEvent) event);
  }
}
