package norterex;

/**
 * The data of one row: its texts, column by column, and its checked flag.
 */
final class RowEntry {
  private final String[] texts;
  private boolean checked;

  RowEntry(String... texts) {
    this.texts = texts;
  }

  String getText(int column) {
    return texts[column];
  }

  boolean isChecked() {
    return checked;
  }

  void setChecked(boolean checked) {
    this.checked = checked;
  }
}
