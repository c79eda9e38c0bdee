package norterex;

import java.util.List;

public final class JiraSettingsStore {
  /**
   * The JiraProject of the settings, in a holder that holds null when they name no project key.
   */
  public static ValueHolder of(JiraSettings settings) {
    ValueHolder project = new ValueHolder();
    List keys = StringUtil.split(settings.projects != null ? settings.projects : "", ",");
    if (!keys.isEmpty()) {
      project.set(new JiraProject(settings.url, keys));
    }
    return project;
  }
}
