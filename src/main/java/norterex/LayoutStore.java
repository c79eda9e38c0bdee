package norterex;

/**
 * Keeps the layout last chosen in a merge view, which the next view opened from the same list
 * starts with.
 */
public final class LayoutStore {
  private ActionId layout = ConflictActions.LAYOUT_ALL;

  public ActionId getLayout() {
    return layout;
  }

  public void setLayout(ActionId layout) {
    this.layout = layout;
  }
}
