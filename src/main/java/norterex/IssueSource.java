package norterex;

import java.util.List;

/**
 * Where issues are found: a JIRA server and the keys of its projects.
 */
public interface IssueSource {
  String getUrl();

  List getProjectKeys();
}
