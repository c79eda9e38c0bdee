package norterex;

/**
 * A value that one party sets and another reads later.
 */
public final class ValueHolder {
  private volatile Object value;

  public Object get() {
    return value;
  }

  public void set(Object value) {
    this.value = value;
  }
}
