package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class StringUtil {
  /**
   * The parts of text between separators, trimmed; blank parts are left out, so "a\n\n b\n" gives
   * "a" and "b".
   */
  public static List split(String text, String separator) {
    List parts = new ArrayList();
    for (String part : text.split(Pattern.quote(separator))) {
      if (!part.trim().isEmpty()) {
        parts.add(part.trim());
      }
    }
    return parts;
  }
}
