package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * How an action shows: its menu text and description, its accelerator and, when it is on the
 * toolbar, its icon and tooltip.
 */
public final class ActionDefinition {
  final String name;
  final String description;
  int accelerator;
  Image toolbarIcon;
  String toolbarTooltip;

  ActionDefinition(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public ActionDefinition setAccelerator(int keyCode, int modifiers) {
    accelerator = keyCode | modifiers;
    return this;
  }

  public ActionDefinition setToolbarIcon(Image icon, String tooltip) {
    toolbarIcon = icon;
    toolbarTooltip = tooltip;
    return this;
  }
}
