package norterex;

public final class SystemProperties {
  /**
   * The integer system property bounded to min..max, or the default when it is unset or no number.
   */
  public static int getInt(String name, int min, int max, int defaultValue) {
    try {
      String value = System.getProperty(name);
      return value == null ? defaultValue : Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
