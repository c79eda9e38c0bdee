package norterex;

import java.util.Map;

/**
 * A window whose menus are filled from an action registry.
 */
public interface ActionContextProvider {
  void fillContext(ActionContext context);

  /**
   * Whether each action can run now (ActionId to Boolean); an action not named is enabled.
   */
  Map getActionStates();
}
