package norterex;

/**
 * Creates actions and their menu items. The merge view has no view, toggle or navigation actions
 * beyond those ConflictActions adds itself, so those groups create none.
 */
public final class CommonActions {
  public static final ActionId ACCEPT_RESOLUTION = ActionId.of("accept-resolution");

  public static ActionDefinition registerAction(MenuModel menu, ActionRegistry registry, ActionId id, String name, String description) {
    menu.addItem(id);
    return registry.createAction(id, name, description);
  }

  public static void addViewActions(MenuModel menu, ActionRegistry registry) {
  }

  public static void addToggleActions(MenuModel menu, boolean mergeView, ActionRegistry registry) {
  }

  public static void addToolActions(MenuModel menu, ActionRegistry registry) {
    registerAction(menu, registry, ACCEPT_RESOLUTION, "&Accept Resolution", "Saves the merged file, marks it resolved (stages it) and closes the window");
  }

  public static void addNavigationActions(MenuModel menu, ActionRegistry registry) {
  }
}
