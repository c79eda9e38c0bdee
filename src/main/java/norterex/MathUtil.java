package norterex;

public final class MathUtil {
  /**
   * The value bounded to min..max.
   */
  public static int clamp(int min, int value, int max) {
    return Math.max(min, Math.min(value, max));
  }
}
