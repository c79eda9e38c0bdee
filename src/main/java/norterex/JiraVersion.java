package norterex;

/**
 * A version of a JIRA project. The order is the display position the client gave it.
 */
public final class JiraVersion implements VersionItem {
  private final String projectKey;
  private final String id;
  private final String name;
  private final int order;

  public JiraVersion(String projectKey, String id, String name, int order) {
    this.projectKey = projectKey;
    this.id = id;
    this.name = name;
    this.order = order;
  }

  public String getProjectKey() {
    return projectKey;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getOrder() {
    return order;
  }

  public int getSequence() {
    return order;
  }
}
