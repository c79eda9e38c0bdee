/*
 * Receives one page of raw issue objects from JiraClient's paging loop. Each object is parsed with
 * parseIssue using the version order map given at construction, and the whole page goes to the
 * handler as one list. The handler's result is returned unchanged, and a false result makes the
 * paging loop stop after this page.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

class JiraIssueCallback implements IssuePageCallback {

  final JiraClient client;

  final Map<ValuePair, Integer> versionOrder;
  final JiraIssueHandler handler;


  JiraIssueCallback(JiraClient client,
                    Map<ValuePair, Integer> versionOrder,
                    JiraIssueHandler handler) {
    this.client = client;
    this.versionOrder = versionOrder;
    this.handler = handler;
  }

  @Override
  public boolean onIssues(List issueObjects) throws AuthenticationCanceledException {
    List issues = new ArrayList<>();

    // An issue that fails parsing aborts the whole page, because parsing happens before the
    // handler is called.
    for (JSONObject issueObject : (List<JSONObject>)issueObjects) {
      JiraIssue issue = this.client.parseIssue(issueObject, this.versionOrder);

      issues.add(issue);
    }

    return this.handler.handleIssues(issues);
  }
}
