package norterex;

import java.util.Objects;

public final class CompareUtil {
  public static boolean equal(Object first, Object second) {
    return Objects.equals(first, second);
  }

  public static int compare(int first, int second) {
    return Integer.compare(first, second);
  }

  /**
   * Returns the comparison result for ascending order, or its reverse for descending order.
   */
  public static int applyOrder(int result, boolean ascending) {
    return ascending ? result : -result;
  }
}
