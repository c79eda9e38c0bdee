package norterex;

/**
 * The marks of one line of a text view: changed (differs from the other side) and conflict (part
 * of a complete conflict block).
 */
public final class LineRow {
  private boolean changed;
  private boolean conflict;

  public boolean isChanged() {
    return changed;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public boolean isConflict() {
    return conflict;
  }

  public void setConflict(boolean conflict) {
    this.conflict = conflict;
  }
}
