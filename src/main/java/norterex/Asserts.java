package norterex;

/**
 * Internal consistency checks: a failed one is a programming error.
 */
public final class Asserts {
  public static void isTrue(boolean condition) {
    if (!condition) {
      throw new IllegalStateException("Assertion failed");
    }
  }

  public static <T> T notNull(T value) {
    isTrue(value != null);
    return value;
  }
}
