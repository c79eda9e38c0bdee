package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The Preferences page of the Diff Tools: the entries in search order, added and edited with
 * ExternalFileCompareOptionsPage, removed and moved.
 */
final class DiffToolsPage extends OptionsPage<DiffToolSettings> {
  private final List entries = new ArrayList();
  private Table table;

  DiffToolsPage(UiContext context) {
    super(FileCompareTexts.getDiffToolsLabel(), FileCompareTexts.getDiffToolsHelp(), FileCompareTexts.getDiffToolsLabel(), context);
  }

  @Override
  protected Control createControl(Composite parent) {
    Composite pane = new Composite(parent, SWT.NONE);
    pane.setLayout(new GridLayout(2, false));
    table = new Table(pane, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 5);
    data.heightHint = 160;
    table.setLayoutData(data);
    addColumn(FileCompareTexts.getFilePatternLabel(), 120);
    addColumn("Compare With", 300);
    table.addListener(SWT.DefaultSelection, e -> edit());
    OptionsDialog.addButton(pane, "&Add...", () -> open(FileCompareSettings.create(new ExternalCompareTool(), false), true));
    OptionsDialog.addButton(pane, "&Edit...", this::edit);
    OptionsDialog.addButton(pane, "&Remove", () -> move(0));
    OptionsDialog.addButton(pane, "Move &Up", () -> move(-1));
    OptionsDialog.addButton(pane, "Move Do&wn", () -> move(1));
    updateControls(getInitialValue());
    return pane;
  }

  @Override
  protected void updateControls(DiffToolSettings initValue) {
    entries.clear();
    entries.addAll(initValue.getTools());
    showEntries(0);
  }

  @Override
  protected void restoreDefaults() {
    entries.clear();
    showEntries(0);
  }

  @Override
  protected void saveSettings(DiffToolSettings settings, ResultHandler handler) {
    settings.getTools().clear();
    settings.getTools().addAll(entries);
    handler.handle(settings);
  }

  private void edit() {
    if (table.getSelectionIndex() >= 0) {
      open((FileCompareSettings)entries.get(table.getSelectionIndex()), false);
    }
  }

  private void open(FileCompareSettings settings, boolean add) {
    ExternalFileCompareOptionsPage page = new ExternalFileCompareOptionsPage(getTitle(), add ? "Add Diff Tool" : "Edit Diff Tool", table::getShell);
    page.init(settings, result -> {
      if (add) {
        entries.add(result);
      }
      showEntries(entries.indexOf(result));
    });
    new OptionsDialog(table::getShell, getTitle(), Collections.singletonList(page)).open();
  }

  /**
   * Moves the selected entry by the offset, or removes it for 0.
   */
  private void move(int offset) {
    int index = table.getSelectionIndex();
    if (index < 0 || index + offset < 0 || index + offset >= entries.size()) {
      return;
    }
    Object entry = entries.remove(index);
    if (offset != 0) {
      entries.add(index + offset, entry);
    }
    showEntries(Math.min(index + offset, entries.size() - 1));
  }

  private void showEntries(int selection) {
    table.removeAll();
    for (Object entry : entries) {
      FileCompareSettings settings = (FileCompareSettings)entry;
      ExternalCompareTool tool = settings.getExternalFileCompare();
      new TableItem(table, SWT.NONE).setText(new String[] {
        settings.getFilePattern(),
        settings.isNone() ? FileCompareTexts.getBuiltInCompareLabel()
                          : (settings.isExternalCompare() ? "Diff tool: " : "Viewer: ") + tool.getCommand() + " " + tool.getArguments()});
    }
    table.setSelection(selection);
  }

  private void addColumn(String text, int width) {
    TableColumn column = new TableColumn(table, SWT.NONE);
    column.setText(text);
    column.setWidth(width);
  }
}
