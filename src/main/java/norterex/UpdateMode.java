package norterex;

/**
 * How a JiraUpdater resolves the issues of pushed commits.
 */
public enum UpdateMode {
  DEFAULT
}
