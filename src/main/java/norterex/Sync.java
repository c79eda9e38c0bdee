package norterex;

public final class Sync {
  /**
   * Waits on the lock, which the caller holds, until notified; an interrupt just ends the wait.
   */
  public static void waitOn(Object lock) {
    try {
      lock.wait();
    }
    catch (InterruptedException ignored) {
    }
  }
}
