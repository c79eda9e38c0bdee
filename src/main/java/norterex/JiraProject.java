package norterex;

import java.util.List;

/**
 * The JIRA server and project keys of a repository (git config jira.url and jira.projects).
 */
public final class JiraProject implements JiraServerConfig {
  private final String url;
  private final List projectKeys;

  JiraProject(String url, List projectKeys) {
    this.url = url;
    this.projectKeys = projectKeys;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public List getProjectKeys() {
    return projectKeys;
  }

  @Override
  public String toString() {
    return url;
  }
}
