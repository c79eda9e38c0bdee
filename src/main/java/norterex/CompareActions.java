/*
 * Holds the ids of six compare actions, of which addCompareActions registers and adds to the menu
 * only the two that take one side for all conflicts.
 */
package norterex;

/**
 * The actions that move blocks between the sides and go from change to change.
 */
public final class CompareActions {
  public static final ActionId MOVE_TO_RIGHT = ActionId.of("move-to-right");
  public static final ActionId MOVE_TO_LEFT = ActionId.of("move-to-left");
  public static final ActionId PREVIOUS_CHANGE = ActionId.of("goto-previous-change");
  public static final ActionId NEXT_CHANGE = ActionId.of("goto-next-change");
  public static final ActionId TAKE_LEFT_ALL = ActionId.of("take-left-all");
  public static final ActionId TAKE_RIGHT_ALL = ActionId.of("take-right-all");

  public static void addCompareActions(MenuModel menu, ActionRegistry registry) {
    // CommonActions.registerAction adds the item to the menu, then creates the action; the
    // ampersand marks the mnemonic.
    CommonActions.registerAction(menu, registry, TAKE_LEFT_ALL, "Take L&eft for All Conflicts", "Replaces every conflict block with its left side");
    CommonActions.registerAction(menu, registry, TAKE_RIGHT_ALL, "Take Ri&ght for All Conflicts", "Replaces every conflict block with its right side");
  }
}
