package norterex;

import java.util.List;

interface JiraIssueHandler {
  /**
   * Receives one batch of parsed issues; false asks the client to stop fetching.
   */
  boolean handleIssues(List issues);
}
