/*
 * On a change, stores the version table's selection in the dialog and then refreshes the resolve
 * button.
 */
package norterex;

class IssueRefreshTask implements ChangeCallback {
  final ResolveIssueDialog dialog;

  IssueRefreshTask(ResolveIssueDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.selected = dialog.versionTable.getSelection();
    dialog.resolveButton.refresh();
  }
}
