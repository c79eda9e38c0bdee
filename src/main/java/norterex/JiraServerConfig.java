package norterex;

/**
 * A JIRA server with the project keys a repository uses.
 */
public interface JiraServerConfig extends IssueSource {
}
