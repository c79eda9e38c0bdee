package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu of a menu bar: its title and, in order, action ids, separators and named group markers
 * (positions that show nothing).
 */
public final class MenuModel {
  static final Object SEPARATOR = new Object();

  final String title;
  final List items = new ArrayList();

  public MenuModel(String title) {
    this.title = title;
  }

  public void addItem(ActionId id) {
    items.add(id);
  }

  public void addSeparator() {
    items.add(SEPARATOR);
  }

  public void addGroupMarker(String name) {
    items.add(name);
  }

  /**
   * Drops the separators that would show first, last or next to another one, as where a group
   * added no action.
   */
  void removeExtraSeparators() {
    List kept = new ArrayList();
    boolean action = false;
    boolean pending = false;
    for (Object item : items) {
      if (item == SEPARATOR) {
        pending = action;
        continue;
      }
      if (item instanceof ActionId) {
        if (pending) {
          kept.add(SEPARATOR);
        }
        action = true;
        pending = false;
      }
      kept.add(item);
    }
    items.clear();
    items.addAll(kept);
  }
}
