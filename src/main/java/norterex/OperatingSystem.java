/*
 * True when os.name starts with "Mac"; an unset property gives false.
 */
package norterex;

public final class OperatingSystem {
  public static boolean isMacOs() {
    return System.getProperty("os.name", "").startsWith("Mac");
  }
}
