package norterex;

public final class TextUtil {
  public static String nullToEmpty(String text) {
    return text != null ? text : "";
  }

  /**
   * The part of text from start to end, cut to the text's length.
   */
  public static String safeSubstring(String text, int start, int end) {
    return text.substring(Math.min(start, text.length()), Math.min(end, text.length()));
  }
}
