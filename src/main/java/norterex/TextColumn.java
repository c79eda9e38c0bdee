package norterex;

/**
 * A table column that shows a text for each row.
 */
abstract class TextColumn {
  final String title;

  TextColumn(String title) {
    this.title = title;
  }

  public abstract String getText(Object row);
}
