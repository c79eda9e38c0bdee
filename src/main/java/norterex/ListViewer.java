package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A list of rows in one column, each shown as its label provider gives it. Selecting rows, also
 * through setSelection, tells the selection listeners.
 */
final class ListViewer {
  private final Table table;
  private final TableColumn column;
  private final List listeners = new ArrayList();
  private TextColumn labelProvider;
  private List input = new ArrayList();

  ListViewer(boolean single, Composite parent) {
    table = new Table(parent, (single ? SWT.SINGLE : SWT.MULTI) | SWT.BORDER | SWT.V_SCROLL);
    column = new TableColumn(table, SWT.NONE);
    table.addListener(SWT.Selection, e -> fireSelection());
  }

  public void setHeaderVisible(boolean visible) {
    table.setHeaderVisible(visible);
  }

  /**
   * The column spans the list, so a selected row shows selected in its whole width.
   */
  public void enableFullSelection() {
    table.addListener(SWT.Resize, e -> column.setWidth(table.getClientArea().width));
  }

  public void setLabelProvider(TextColumn labelProvider) {
    this.labelProvider = labelProvider;
    column.setText(labelProvider.title);
  }

  /**
   * The list's height in rows and its width in pixels.
   */
  public void setSize(int rows, int width) {
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = rows * table.getItemHeight();
    data.widthHint = width;
    table.setLayoutData(data);
  }

  public void setDefaultAction(DialogAction action) {
    table.addListener(SWT.DefaultSelection, e -> action.run());
  }

  public void setInput(List input) {
    this.input = input;
    table.removeAll();
    for (Object row : input) {
      new TableItem(table, SWT.NONE).setText(labelProvider.getText(row));
    }
  }

  public void addSelectionListener(ChangeCallback listener) {
    listeners.add(listener);
  }

  public void setSelection(Collection rows) {
    table.deselectAll();
    for (int i = 0; i < input.size(); i++) {
      if (rows.contains(input.get(i))) {
        table.select(i);
      }
    }
    fireSelection();
  }

  /**
   * The selected rows in list order.
   */
  public List getSelection() {
    List selection = new ArrayList();
    int[] indices = table.getSelectionIndices();
    Arrays.sort(indices);
    for (int index : indices) {
      selection.add(input.get(index));
    }
    return selection;
  }

  public Control getControl() {
    return table;
  }

  private void fireSelection() {
    for (Object listener : listeners) {
      ((ChangeCallback)listener).run();
    }
  }
}
