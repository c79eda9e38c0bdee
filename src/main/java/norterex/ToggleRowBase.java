package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

/**
 * A row of a RowTable with a check box; the subclass says which flag of the entry the check box
 * shows and sets.
 */
abstract class ToggleRowBase {
  private final RowEntry entry;
  private final RowTable grid;
  private final TableItem item;

  ToggleRowBase(RowEntry settings, RowTable grid, HorizontalAxis xAxis) {
    this.entry = settings;
    this.grid = grid;
    item = new TableItem(grid.getTable(), SWT.NONE);
    item.setData(this);
    for (int i = 0; i < xAxis.size(); i++) {
      item.setText(i, settings.getText(i));
    }
  }

  RowEntry getEntry() {
    return entry;
  }

  void toggle(boolean selected) {
    setSelected(entry, selected);
  }

  protected abstract boolean isSelected(RowEntry r);

  protected abstract void setSelected(RowEntry r, boolean selected);

  protected abstract boolean isApplicable(TableElement element);

  protected abstract void refresh(Object value);

  protected boolean isApplicableToTable(RowTable table) {
    return table == grid;
  }

  protected void refreshTable(RowTable table) {
    item.setChecked(isSelected(entry));
  }
}
