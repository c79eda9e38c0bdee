/*
 * Tests min <= value <= max inclusively; never true when min exceeds max.
 */
package norterex;

public final class NumberUtil {
  public static boolean isInRange(long min, long value, long max) {
    return min <= value && value <= max;
  }
}
