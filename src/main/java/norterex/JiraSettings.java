package norterex;

/**
 * A repository's JIRA settings as its git config holds them: jira.url and jira.projects (a comma
 * separated list of project keys, or null).
 */
public final class JiraSettings {
  final String url;
  final String projects;

  JiraSettings(String url, String projects) {
    this.url = url;
    this.projects = projects;
  }
}
