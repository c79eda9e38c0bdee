package norterex;

import java.util.List;

/**
 * Takes the answer of a ResolveIssueDialog and goes on with the next issue. Resolve and Don't
 * Resolve close it with 2, Resolve with versions chosen, which adds a resolver for them; Cancel ends
 * the questions and the runnable does not run.
 */
final class VersionSelectionHandler extends DialogResultHandler {
  static final int ANSWERED = 2;

  private final ResolveIssueDialog dialog;
  private final IssueNode node;
  private final List result;
  private final List issues;
  private final Runnable runnable;
  private final UiContext context;

  VersionSelectionHandler(ResolveIssueDialog dialog, IssueNode node, List result, List issues, Runnable runnable, UiContext context) {
    this.dialog = dialog;
    this.node = node;
    this.result = result;
    this.issues = issues;
    this.runnable = runnable;
    this.context = context;
  }

  @Override
  public void handleResult(int code) {
    if (code == ANSWERED) {
      onConfirm();
    }
  }

  @Override
  protected void onConfirm() {
    List versions = dialog.getSelected();
    if (!versions.isEmpty()) {
      result.add(new IssueResolver(node.getKey(), (JiraServerConfig)node.getSource(), node.getName(), versions));
    }
    JiraIssueResolver.processVersions(issues, result, runnable, context);
  }
}
