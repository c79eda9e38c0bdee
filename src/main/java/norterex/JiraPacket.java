package norterex;

import java.util.Collection;

/**
 * The issues a text names, each found with the commit (or JiraPacketResolver.ZERO_ID) it belongs to.
 */
public final class JiraPacket {
  final Collection issues;

  public JiraPacket(CommitId commit, String text, JiraProject project) {
    this.issues = JiraUpdater.findIssues(text, project, commit);
  }
}
