/*
 * Edits a copy of the settings' entry list in a table with five buttons. Add and Edit open a
 * one-page OptionsDialog whose result updates the copy. Remove and the moves rearrange the copy
 * directly. updateControls fills the copy from settings, and only saveSettings writes it back, so
 * cancelling leaves the settings untouched. Every change redraws the whole table through
 * showEntries with a chosen selection.
 */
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
 * A Preferences page of a list of entries in search order: added and edited each on an options
 * page of its own, removed and moved.
 */
abstract class ListOptionsPage<T> extends OptionsPage<T> {
  /**
   * Table row i always shows entries.get(i), which is why selection indices index this list
   * directly.
   */
  private final List entries = new ArrayList();
  private final String[] columns;
  private Table table;

  protected ListOptionsPage(String title, String description, UiContext context, String... columns) {
    super(title, description, title, context);
    this.columns = columns;
  }

  /**
   * The settings' entries.
   */
  protected abstract PersistableList getEntries(T settings);

  /**
   * A new entry, for Add.
   */
  protected abstract Object createEntry();

  /**
   * The page that edits one entry, shown over the context.
   */
  protected abstract OptionsPage createEditor(boolean add, UiContext context);

  /**
   * The entry's texts in the table's columns.
   */
  protected abstract String[] getRow(Object entry);

  @Override
  protected Control createControl(Composite parent) {
    Composite pane = new Composite(parent, SWT.NONE);
    pane.setLayout(new GridLayout(2, false));
    table = new Table(pane, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    // The table spans five grid rows of the first column, so the five buttons stack beside it in
    // the second.
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 5);
    data.heightHint = 160;
    table.setLayoutData(data);
    for (int i = 0; i < columns.length; i++) {
      TableColumn column = new TableColumn(table, SWT.NONE);
      column.setText(columns[i]);
      // The first column is 160 pixels wide and each further column 300.
      column.setWidth(i == 0 ? 160 : 300);
    }
    table.addListener(SWT.DefaultSelection, e -> edit());
    OptionsDialog.addButton(pane, "&Add...", () -> open(createEntry(), true));
    OptionsDialog.addButton(pane, "&Edit...", this::edit);
    OptionsDialog.addButton(pane, "&Remove", () -> move(0));
    OptionsDialog.addButton(pane, "Move &Up", () -> move(-1));
    OptionsDialog.addButton(pane, "Move Do&wn", () -> move(1));
    updateControls(getInitialValue());
    return pane;
  }

  @Override
  protected void updateControls(T initValue) {
    // The entries are copied, so edits stay off the settings until saveSettings.
    entries.clear();
    entries.addAll(getEntries(initValue));
    showEntries(0);
  }

  @Override
  protected void saveSettings(T settings, ResultHandler handler) {
    // The settings' list is replaced as a whole by the edited copy, keeping the table's order.
    getEntries(settings).clear();
    getEntries(settings).addAll(entries);
    handler.handle(settings);
  }

  private void edit() {
    if (table.getSelectionIndex() >= 0) {
      open(entries.get(table.getSelectionIndex()), false);
    }
  }

  private void open(Object entry, boolean add) {
    OptionsPage page = createEditor(add, table::getShell);
    page.init(entry, result -> {
      if (add) {
        entries.add(result);
      }
      // A new entry is appended and selected; an edited one keeps its place and is reselected
      // through indexOf.
      showEntries(entries.indexOf(result));
    });
    new OptionsDialog(table::getShell, getTitle(), Collections.singletonList(page)).open();
  }

  /**
   * Moves the selected entry by the offset, or removes it for 0.
   */
  private void move(int offset) {
    int index = table.getSelectionIndex();
    // Moves past either end are ignored, and so is every button when nothing is selected; offset 0
    // always passes for a valid selection.
    if (index < 0 || index + offset < 0 || index + offset >= entries.size()) {
      return;
    }
    Object entry = entries.remove(index);
    if (offset != 0) {
      entries.add(index + offset, entry);
    }
    // For example, with [a,b,c], Move Up on b gives [b,a,c] and selects index 0, while Remove on c
    // gives [a,b] and selects min(2,1)=1, which is b.
    showEntries(Math.min(index + offset, entries.size() - 1));
  }

  private void showEntries(int selection) {
    table.removeAll();
    for (Object entry : entries) {
      new TableItem(table, SWT.NONE).setText(getRow(entry));
    }
    table.setSelection(selection);
  }
}
