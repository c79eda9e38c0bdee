package norterex;

/**
 * Display actions; the merge view shows its texts one way only and creates none.
 */
public final class DisplayActions {
  public static void addActions(MenuModel menu, ActionRegistry registry) {
  }
}
