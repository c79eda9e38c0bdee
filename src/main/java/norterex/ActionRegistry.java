/*
 * Maps action ids to the definitions that createAction makes; get looks one up by id.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * The definitions of a window's actions, by id.
 */
public final class ActionRegistry {
  private final Map definitions = new HashMap();

  public ActionDefinition createAction(ActionId id, String name, String description) {
    ActionDefinition definition = new ActionDefinition(name, description);
    // A second call with an equal id replaces the earlier definition, since ActionId equality goes
    // by name.
    definitions.put(id, definition);
    return definition;
  }

  public ActionDefinition get(ActionId id) {
    return (ActionDefinition)definitions.get(id);
  }
}
