package norterex;

/**
 * Checks named as the callers name them; all of them are Asserts.
 */
public class Checks {
  public static void check(boolean condition) {
    Asserts.isTrue(condition);
  }
}
