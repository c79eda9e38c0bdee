/*
 * Passes both objects to CompareUtil.equal and returns its answer.
 */
package norterex;

public final class EqualityUtils {
  public static boolean areEqual(Object first, Object second) {
    return CompareUtil.equal(first, second);
  }
}
