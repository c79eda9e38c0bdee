package norterex;

/**
 * Whether work is running (begin, end) and whether the caller keeps its result busy for its own use
 * (keepBusy, which waits until the running work has ended; isBusy tells).
 */
public final class BusyFlag {
  private boolean running;
  private boolean busy;

  public BusyFlag(boolean busy) {
    this.busy = busy;
  }

  public synchronized void begin() {
    running = true;
  }

  public synchronized void end() {
    running = false;
    notifyAll();
  }

  public synchronized boolean isBusy() {
    return busy;
  }

  public synchronized void keepBusy() {
    while (running) {
      Sync.waitOn(this);
    }
    busy = true;
  }
}
