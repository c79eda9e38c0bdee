/*
 * Reads a branch's settings from a JGit Config into ConfigEntry objects and renders them as text
 * through value().
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;

/**
 * A branch's configuration at one moment: its entries, and as value their text, one per line.
 */
public final class ConfigValue {
  private final List entries;

  private ConfigValue(List entries) {
    this.entries = entries;
  }

  static ConfigValue of(Config config, String branch) {
    List entries = new ArrayList();
    for (String name : config.getNames(ConfigConstants.CONFIG_BRANCH_SECTION, branch)) {
      entries.add(new ConfigEntry(name, config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, name)));
    }
    return new ConfigValue(entries);
  }

  public List entries() {
    return entries;
  }

  public String value() {
    StringBuilder text = new StringBuilder();
    for (Object entry : entries) {
      // A newline goes before each entry but the first: remote = origin and merge =
      // refs/heads/main give two lines, no trailing newline.
      text.append(text.length() > 0 ? "\n" : "").append(entry);
    }
    return text.toString();
  }
}
