package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of ToggleRowBase rows with the columns of a horizontal axis. When the user toggles a
 * row's check box, the row sets its entry's flag and the listener runs.
 */
final class RowTable implements TableElement {
  private final Table table;

  RowTable(Composite parent, HorizontalAxis xAxis, Runnable toggled) {
    table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
    table.setHeaderVisible(true);
    for (int i = 0; i < xAxis.size(); i++) {
      new TableColumn(table, SWT.LEFT).setText(xAxis.getTitle(i));
    }
    table.addListener(SWT.Selection, e -> {
      ToggleRowBase row = (ToggleRowBase)e.item.getData();
      if (e.detail == SWT.CHECK && row.isApplicable(this)) {
        row.toggle(((TableItem)e.item).getChecked());
        toggled.run();
      }
    });
  }

  Table getTable() {
    return table;
  }

  RowEntry getSelectedEntry() {
    TableItem[] selection = table.getSelection();
    return selection.length > 0 ? ((ToggleRowBase)selection[0].getData()).getEntry() : null;
  }

  void refresh() {
    for (TableItem item : table.getItems()) {
      ToggleRowBase row = (ToggleRowBase)item.getData();
      if (row.isApplicable(this)) {
        row.refresh(this);
      }
    }
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
  }
}
