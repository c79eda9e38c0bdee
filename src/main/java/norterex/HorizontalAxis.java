package norterex;

/**
 * The columns of a RowTable, left to right.
 */
final class HorizontalAxis {
  private final String[] titles;

  HorizontalAxis(String... titles) {
    this.titles = titles;
  }

  int size() {
    return titles.length;
  }

  String getTitle(int column) {
    return titles[column];
  }
}
