/*
 * Table row toggle whose selected state is the entry's checked flag. The applicability and refresh
 * checks cast their argument to RowTable and delegate to the base class's table-specific methods.
 */
package norterex;

final class MergeConflictRow extends ToggleRowBase {

  MergeConflictRow(RowEntry entry, RowTable grid, HorizontalAxis xAxis) {
    super(entry, grid, xAxis);
  }

  @Override
  protected boolean isSelected(RowEntry entry) {
    return entry.isChecked();
  }

  @Override
  protected void setSelected(RowEntry entry, boolean selected) {
    entry.setChecked(selected);
  }

  @Override
  protected boolean isApplicable(TableElement element) {
    return super.isApplicableToTable((RowTable)element);
  }

  @Override
  protected void refresh(Object value) {
    super.refreshTable((RowTable)value);
  }
}
