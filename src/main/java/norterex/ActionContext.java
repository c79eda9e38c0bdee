package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * What a window offers for its menus: the definitions of its actions and what each action does
 * there. An action without a command here gets no menu item or tool item.
 */
public final class ActionContext {
  private final Map hosts = new HashMap();
  private ActionRegistry registry;

  public void setRegistry(ActionRegistry registry) {
    this.registry = registry;
  }

  public ActionRegistry getRegistry() {
    return registry;
  }

  public void add(ActionId id, Command action) {
    hosts.put(id, new ActionHost(action));
  }

  ActionHost get(ActionId id) {
    return (ActionHost)hosts.get(id);
  }
}
