package norterex;

import java.util.Map;

/**
 * A value handed to an external tool: the tool's arguments name it by its placeholder, such as
 * ${leftFile}, and the user sees its display name.
 */
public final class SettingKey {
  private final String name;
  private final String displayName;

  public SettingKey(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getPlaceholder() {
    return "${" + name + "}";
  }

  /**
   * Puts the value into the map under this key's placeholder.
   */
  public void putValue(String value, Map values) {
    values.put(getPlaceholder(), value);
  }
}
