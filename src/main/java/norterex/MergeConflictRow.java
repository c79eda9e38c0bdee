package norterex;

/**
 * Toggle row whose selection is the entry's checked flag. isApplicable and refresh cast their
 * argument to RowTable.
 */
final class MergeConflictRow extends ToggleRowBase {

  MergeConflictRow(RowEntry settings, RowTable grid, HorizontalAxis xAxis) {
    super(settings, grid, xAxis);
  }

  @Override
  protected boolean isSelected(RowEntry r) {
    return r.isChecked();
  }

  @Override
  protected void setSelected(RowEntry r, boolean selected) {
    r.setChecked(selected);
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
