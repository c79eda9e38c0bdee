package norterex;

/**
 * The decoration of a text without conflict markers: the rows keep the changed marks the compare
 * gave them, and no row is a conflict.
 */
public final class DefaultLineDecorator implements LineDecorator {
  @Override
  public void decorate(TextLines lines, LineRows rows) {
    for (int i = 0; i < rows.getRowCount(); i++) {
      ((LineRow)rows.getRow(i)).setConflict(false);
    }
  }

  @Override
  public void reset() {
  }
}
