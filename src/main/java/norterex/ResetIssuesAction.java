/*
 * Empties the dialog's selection and closes the dialog with code 2.
 */
package norterex;

import java.util.Collections;

class ResetIssuesAction extends UiAction {
  final ResolveIssueDialog dialog;

  ResetIssuesAction(ResolveIssueDialog dialog, String text) {
    super(text);
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    dialog.selected = Collections.emptyList();
    dialog.close(2);
  }
}
