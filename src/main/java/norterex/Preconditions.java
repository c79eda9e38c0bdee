package norterex;

public final class Preconditions extends Checks {
  /**
   * The value, which must not be null.
   */
  public static Object notNull(Object value) {
    return Asserts.notNull(value);
  }
}
