package norterex;

/**
 * A text column whose rows can be sorted; by default by their texts.
 */
abstract class SortableColumn extends TextColumn {
  SortableColumn(String title) {
    super(title);
  }

  public abstract String getCellText(Object row);

  public int compareRows(Object first, Object second, boolean ascending) {
    return CompareUtil.applyOrder(getCellText(first).compareTo(getCellText(second)), ascending);
  }

  @Override
  public String getText(Object row) {
    return getCellText(row);
  }
}
