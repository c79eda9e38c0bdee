package norterex;

import java.util.Collection;
import java.util.Set;

/**
 * JiraIssueResolver's role on push: it finds the issues of the commits to push, asks before the push
 * which versions to resolve them for, and after it resolves those whose commit was pushed. Its
 * dialogs and messages are shown over the server's window.
 */
final class JiraUpdater {
  private final JiraIssueResolver resolver;
  private final JiraServer server;

  private JiraUpdater(JiraIssueResolver resolver, JiraServer server) {
    this.resolver = resolver;
    this.server = server;
  }

  /**
   * The issues the commit's message names, each an IssueNode keyed by the commit.
   */
  static Collection findIssues(String message, JiraProject project, CommitId commit) {
    return JiraIssueResolver.findIssues(message, project, commit);
  }

  /**
   * Null when there are no issues.
   */
  static JiraUpdater create(JiraServer server, Set issues) {
    JiraIssueResolver resolver = JiraIssueResolver.create(server, issues);
    return resolver != null ? new JiraUpdater(resolver, server) : null;
  }

  /**
   * In the background: keeps the issues the server has as resolvable, with their unreleased versions.
   */
  void execute(Stage stage, Progress progress) {
    resolver.resolveIssues(progress::setStatus, server);
  }

  /**
   * On the UI thread: asks for each resolvable issue which versions to resolve it for, then runs the
   * runnable, unless the user cancelled.
   */
  void run(Runnable runnable, Progress progress) {
    resolver.checkUnreleasedVersions(runnable, server);
  }

  /**
   * In the background: resolves the chosen issues whose commit is among the commits.
   */
  void update(Set commits, UpdateMode mode, Progress progress) {
    resolver.runResolutionTasks(commits, progress::setStatus, server);
  }
}
