package norterex;

/**
 * A flag that is set once and stays set.
 */
public final class OnceFlag {
  private volatile boolean set;

  public OnceFlag(boolean set) {
    this.set = set;
  }

  public boolean isSet() {
    return set;
  }

  public void set() {
    set = true;
  }
}
