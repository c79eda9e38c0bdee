/*
 * Passes both objects to CompareUtil.equal and returns its answer.
 */
package norterex;

public final class Equality {
  public static boolean equal(Object first, Object second) {
    return CompareUtil.equal(first, second);
  }
}
