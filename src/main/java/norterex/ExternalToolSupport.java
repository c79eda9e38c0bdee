package norterex;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Texts and helpers of the external tool settings.
 */
public final class ExternalToolSupport {
  /**
   * Lists the placeholders that the keys offer, such as "${file}: File".
   */
  public static String getPlaceholderHint(Set keys) {
    StringBuilder hint = new StringBuilder("Placeholders:");
    for (Object key : keys) {
      hint.append("  ").append(((SettingKey)key).getPlaceholder()).append(": ").append(((SettingKey)key).getDisplayName());
    }
    return hint.toString();
  }

  public static String getFilePatternHint() {
    return "Separate several patterns with commas, e.g. *.png, *.jpg";
  }

  /**
   * How a command is chosen: a file to open.
   */
  public static ChooserStyle getDefaultOptions() {
    return ChooserStyle.OPEN_FILE;
  }

  /**
   * The text with each placeholder that values holds (as key) replaced by its value.
   */
  public static String fill(String text, Map values) {
    for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      text = text.replace((String)entry.getKey(), (String)entry.getValue());
    }
    return text;
  }
}
