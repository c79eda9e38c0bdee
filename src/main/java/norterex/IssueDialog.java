/*
 * Builds a modal SWT dialog for choosing JIRA issues and reports OK or Cancel, at most once, to
 * the handler passed to open. The query text is read from the plugin config under "query". The
 * table's sort column and direction are kept in the preferences under "issueSort". setIssues
 * replaces the rows and redraws the table through fillTable, which sorts by the current column and
 * reselects, by key, the issues that were selected before. The Refresh button and the hint link go
 * to RefreshListener; F5 and the table menu go to ReloadHandler.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user pick JIRA issues: the query (one JQL search per line, "${projects}" stands for the
 * repository's projects), the found issues with key, summary, status and fix version, and a hint
 * while a search runs or when the list was cut at the issue limit. Refresh searches again past the
 * limit; F5 or the table's menu searches again within it.
 */
final class IssueDialog {
  /**
   * Fallback used when the config holds no string under "query".
   */
  static final String DEFAULT_QUERY = "project in (${projects}) AND resolution = Unresolved ORDER BY key";

  final Text queryField;
  final PluginConfig querySettings;
  final IssueLoader loader;
  final JiraRepository repository;
  private final PluginConfig preferences;
  private final Shell shell;
  private final Table table;
  private final Link hint;
  private final List columns;
  private final RefreshAction refreshAction;
  /**
   * The current issues in display order; fillTable sorts this list in place.
   */
  private List rows = new ArrayList();
  /**
   * Index of the sorted column, or -1 to keep the order that setIssues received.
   */
  private int sortIndex = -1;
  private boolean ascending = true;
  /**
   * Set by open and cleared by close, so the result is delivered at most once.
   */
  private DialogResultHandler handler;

  IssueDialog(List issues, boolean showAll, boolean loaded, IssueLoader loader, JiraRepository repository, PluginConfig config, PluginConfig preferences, WindowOwner owner) {
    this.loader = loader;
    this.repository = repository;
    this.querySettings = config;
    this.preferences = preferences;
    this.refreshAction = new RefreshAction(this, "Search Again");

    shell = new Shell(owner.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setText("Select JIRA Issues");
    shell.setLayout(new GridLayout(2, false));
    Label queryLabel = new Label(shell, SWT.NONE);
    queryLabel.setText("Query (one search per line):");
    queryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    queryField = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
    GridData queryData = new GridData(SWT.FILL, SWT.FILL, true, false);
    // Three text lines high; the field scrolls vertically beyond that.
    queryData.heightHint = 3 * queryField.getLineHeight();
    queryField.setLayoutData(queryData);
    queryField.setText(loadQuery(config));
    Button refresh = new Button(shell, SWT.PUSH);
    refresh.setText("&Refresh");
    refresh.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    refresh.addListener(SWT.Selection, new RefreshListener(this));

    table = new Table(shell, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    columns = Arrays.asList(new SortableColumn("Key") {
      @Override
      public String getCellText(Object row) {
        return ((JiraIssue)row).getKey();
      }
    }, new SortableColumn("Summary") {
      @Override
      public String getCellText(Object row) {
        return ((JiraIssue)row).getSummary();
      }
    }, new StatusColumn(this, "Status"), new FixVersionColumn(this, "Fix Version"));
    // Initial pixel widths, one for each entry of columns, in the same order.
    int[] widths = {90, 330, 100, 100};
    for (int i = 0; i < columns.size(); i++) {
      TableColumn column = new TableColumn(table, SWT.NONE);
      column.setText(((TextColumn)columns.get(i)).title);
      column.setWidth(widths[i]);
      // Copied into an effectively final local so that each header listener keeps its own column
      // index.
      int index = i;
      column.addListener(SWT.Selection, e -> sortBy(index));
    }
    Command reload = new ReloadHandler(this);
    Menu menu = new Menu(table);
    MenuItem reloadItem = new MenuItem(menu, SWT.PUSH);
    reloadItem.setText(refreshAction.label + "\tF5");
    reloadItem.addListener(SWT.Selection, e -> reload.execute());
    table.setMenu(menu);
    // The same key listener is added to both the query field and the table, so F5 reloads from
    // either.
    Listener f5 = e -> {
      if (e.keyCode == SWT.F5) {
        reload.execute();
      }
    };
    queryField.addListener(SWT.KeyDown, f5);
    table.addListener(SWT.KeyDown, f5);
    // A double-click or Enter on a row accepts the dialog like OK.
    table.addListener(SWT.DefaultSelection, e -> close(SWT.OK));

    hint = new Link(shell, SWT.NONE);
    hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // The hint's "Show all" link runs the same listener as the Refresh button.
    hint.addListener(SWT.Selection, new RefreshListener(this));
    Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    ok.addListener(SWT.Selection, e -> close(SWT.OK));
    Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    cancel.addListener(SWT.Selection, e -> close(SWT.CANCEL));
    shell.setDefaultButton(ok);
    shell.addListener(SWT.Close, e -> {
      // Vetoes the window close so that closing goes through close(CANCEL), which notifies the
      // handler before disposing.
      e.doit = false;
      close(SWT.CANCEL);
    });

    // Stored as a signed 1-based index: -3 gives sortIndex 2 and descending, 3 gives sortIndex 2
    // and ascending. Only a Long value is accepted.
    Object sort = preferences.get("issueSort");
    if (sort instanceof Long) {
      int value = ((Long)sort).intValue();
      sortIndex = Math.abs(value) - 1;
      ascending = value > 0;
      showSort();
    }
    // Runs after the sort is restored, so the first fill is already sorted.
    setIssues(issues, loaded, showAll);
  }

  static String loadQuery(PluginConfig config) {
    Object query = config.get("query");
    return query instanceof String ? (String)query : DEFAULT_QUERY;
  }

  static void saveQuery(String query, PluginConfig config) {
    config.put("query", query);
  }

  public void open(DialogResultHandler handler) {
    this.handler = handler;
    shell.setSize(720, 480);
    shell.open();
    table.setFocus();
  }

  public boolean isDisposed() {
    return shell.isDisposed();
  }

  /**
   * Shows the issues, keeping the sort and the selected keys.
   */
  public void setIssues(List issues, boolean loaded, boolean showAll) {
    rows = new ArrayList(issues);
    fillTable();
    // While loaded is true the hint reads "Searching..."; otherwise, when showAll is true it
    // offers a link past the limit, else it shows the row count.
    hint.setText(loaded ? "Searching..." : showAll ? "Only the first " + IssueLoader.ISSUE_LIMIT + " issues are shown. <a>Show all</a>" : rows.size() + " issues");
    // requestLayout lets the link resize to fit the new text.
    hint.requestLayout();
  }

  /**
   * The selected issues in table order.
   */
  public List getSelectedIssues() {
    List issues = new ArrayList();
    // Each item carries its issue as data, which fillTable sets.
    for (TableItem item : table.getSelection()) {
      issues.add(item.getData());
    }
    return issues;
  }

  void reload() {
    refreshAction.perform();
  }

  private void close(int result) {
    // Once the shell is disposed, further calls do nothing.
    if (shell.isDisposed()) {
      return;
    }
    // The handler is cleared before it runs, so a close set off from inside the handler only
    // disposes and does not report again.
    DialogResultHandler handler = this.handler;
    this.handler = null;
    if (handler != null) {
      handler.handleResult(result);
    }
    shell.dispose();
  }

  private void sortBy(int index) {
    // Only columns that are SortableColumns react to header clicks.
    if (!(columns.get(index) instanceof SortableColumn)) {
      return;
    }
    // Clicking a new column sorts it ascending; clicking the sorted column again flips the
    // direction.
    ascending = index != sortIndex || !ascending;
    sortIndex = index;
    // For example, index 1 descending is stored as -2, the form that the constructor reads back.
    preferences.put("issueSort", Long.valueOf(ascending ? index + 1 : -index - 1));
    showSort();
    fillTable();
  }

  private void showSort() {
    table.setSortColumn(table.getColumn(sortIndex));
    table.setSortDirection(ascending ? SWT.UP : SWT.DOWN);
  }

  private void fillTable() {
    Set selectedKeys = new HashSet();
    // The selected keys are collected before removeAll, because the selection lives in the items.
    for (Object issue : getSelectedIssues()) {
      selectedKeys.add(((JiraIssue)issue).getKey());
    }
    if (sortIndex >= 0) {
      SortableColumn column = (SortableColumn)columns.get(sortIndex);
      // List.sort is stable, so rows that compare equal keep their previous relative order.
      rows.sort((first, second) -> column.compareRows(first, second, ascending));
    }
    table.removeAll();
    for (Object row : rows) {
      TableItem item = new TableItem(table, SWT.NONE);
      item.setData(row);
      for (int i = 0; i < columns.size(); i++) {
        item.setText(i, ((TextColumn)columns.get(i)).getText(row));
      }
      if (selectedKeys.contains(((JiraIssue)row).getKey())) {
        // The item just added is the last one, so its index is the item count minus one.
        table.select(table.getItemCount() - 1);
      }
    }
  }
}
