package norterex;

import org.eclipse.jgit.lib.Config;

public final class JiraSettingsFinder {
  public static JiraSettings find(RepoSession session) {
    return find(session.settings());
  }

  /**
   * The JIRA settings of the config, or null when it names no JIRA server.
   */
  public static JiraSettings find(Config config) {
    String url = config.getString("jira", null, "url");
    return url != null ? new JiraSettings(url, config.getString("jira", null, "projects")) : null;
  }
}
