package norterex;

import java.util.List;

interface IssuePageCallback {
  /**
   * Receives the issue objects of one result page; false asks the pager to stop.
   */
  boolean onIssues(List issueObjects) throws AuthenticationCanceledException;
}
