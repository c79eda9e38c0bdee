package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.IndexDiff.StageState;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the repository's conflicted files, each checked once it is resolved, and resolves the
 * chosen one with the repository's conflict solver. The checks show Git's state: the list is read
 * anew whenever the dialog becomes active, a merge view it opened closes, an external solver's
 * resolution is accepted or the user toggles a check.
 */
final class ResolveConflictsDialog {
  private final MainWindow window;
  private final LayoutStore layoutStore = new LayoutStore();
  private final HorizontalAxis columns = new HorizontalAxis("File", "Conflict");
  private final Map entries = new LinkedHashMap();
  private Shell shell;
  private RowTable table;

  ResolveConflictsDialog(MainWindow window) {
    this.window = window;
  }

  void open() {
    if (conflicts().isEmpty()) {
      MessageDialogs.open(window.getShell(), SWT.ICON_INFORMATION, "Resolve Conflicts", "The repository has no conflicted files.");
      return;
    }
    shell = new Shell(window.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE);
    shell.setText("Resolve Conflicts");
    shell.setLayout(new GridLayout(1, false));
    new Label(shell, SWT.NONE).setText("Conflicted files; a checked one is resolved. Resolve... opens the file's conflict solver.");
    table = new RowTable(shell, columns, this::reload);
    table.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    table.getTable().addListener(SWT.DefaultSelection, e -> openSelected());

    Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    buttons.setLayout(new GridLayout(2, true));
    OptionsDialog.addButton(buttons, "Resolve...", this::openSelected);
    OptionsDialog.addButton(buttons, "Close", shell::dispose);

    shell.addListener(SWT.Activate, e -> reload());
    reload();
    table.getTable().select(0);
    shell.setSize(640, 300);
    shell.open();
  }

  private void reload() {
    Map conflicts = conflicts();
    for (Map.Entry conflict : (Iterable<Map.Entry>)conflicts.entrySet()) {
      if (!entries.containsKey(conflict.getKey())) {
        RowEntry entry = new RowEntry((String)conflict.getKey(), conflict.getValue().toString().toLowerCase().replace('_', ' '));
        entries.put(conflict.getKey(), entry);
        new MergeConflictRow(entry, table, columns);
      }
    }
    for (Map.Entry known : (Iterable<Map.Entry>)entries.entrySet()) {
      ((RowEntry)known.getValue()).setChecked(!conflicts.containsKey(known.getKey()));
    }
    table.refresh();
  }

  private void reloadIfOpen() {
    if (!shell.isDisposed()) {
      reload();
    }
  }

  /**
   * Resolves the chosen file with the repository's conflict solver: the merge view or the external
   * solver (Preferences, Conflict Solvers).
   */
  private void openSelected() {
    RowEntry entry = table.getSelectedEntry();
    if (entry != null) {
      ConflictSolverController view = new ConflictResolution(window.getRepository(), entry.getText(0), layoutStore).resolve(window, this::reloadIfOpen);
      if (view != null) {
        view.getShell().addListener(SWT.Dispose, e -> reloadIfOpen());
      }
    }
  }

  /**
   * The conflicted files by path, with how they conflict.
   */
  @SneakyThrows
  private Map<String, StageState> conflicts() {
    return Git.wrap(window.getRepository().jgitRepo()).status().call().getConflictingStageState();
  }
}
