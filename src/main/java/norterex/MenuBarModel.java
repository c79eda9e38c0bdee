/*
 * Keeps an ordered list of MenuModels and turns it into a window's menu bar and toolbar. Menus are
 * added with addMenu and tidied by complete. fill then empties the MenuContainer's bar and toolbar
 * and rebuilds both: one cascade per menu and one push item per action id, found in the context's
 * registry. Actions whose definition has a toolbar icon also get a tool item.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The menus of a window's menu bar, in order. The toolbar shows, menu by menu, the actions that
 * have a toolbar icon.
 */
public final class MenuBarModel {
  /**
   * Raw list; addMenu is its only writer, so every element is a MenuModel.
   */
  private final List menus = new ArrayList();

  public void addMenu(MenuModel menu) {
    menus.add(menu);
  }

  /**
   * Call this after the last addMenu and before fill. fill copies separators as they are, so
   * otherwise a leading, trailing or doubled separator would show.
   */
  public void complete() {
    for (MenuModel menu : (List<MenuModel>)menus) {
      menu.removeExtraSeparators();
    }
  }

  public void fill(MenuContainer container, ActionContext context, Map states) {
    Menu bar = container.emptyMenuBar();
    ToolBar toolBar = container.emptyToolBar();
    for (MenuModel model : (List<MenuModel>)menus) {
      MenuItem cascade = new MenuItem(bar, SWT.CASCADE);
      cascade.setText(model.title);
      Menu menu = new Menu(cascade);
      cascade.setMenu(menu);
      boolean firstTool = true;
      // Group markers are strings; they match neither branch and make no widget.
      for (Object item : model.items) {
        if (item == MenuModel.SEPARATOR) {
          new MenuItem(menu, SWT.SEPARATOR);
        }
        else if (item instanceof ActionId) {
          ActionId id = (ActionId)item;
          ActionDefinition definition = context.getRegistry().get(id);
          // A tool separator goes before each menu's first iconed action unless the toolbar is
          // still empty, so icons A and B in one menu and C in the next give A B | C.
          if (firstTool && definition.toolbarIcon != null && toolBar.getItemCount() > 0) {
            new ToolItem(toolBar, SWT.SEPARATOR);
          }
          firstTool &= definition.toolbarIcon == null;
          // Only an explicit Boolean.FALSE disables an action; an id missing from the map stays
          // enabled.
          addAction(menu, toolBar, definition, context.get(id), !Boolean.FALSE.equals(states.get(id)));
        }
      }
    }
  }

  private static void addAction(Menu menu, ToolBar toolBar, ActionDefinition definition, ActionHost host, boolean enabled) {
    // The menu item and the tool item share this one runnable.
    Runnable runnable = new ActionRunnable(host);
    MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(definition.name + acceleratorText(definition.accelerator));
    item.setToolTipText(definition.description);
    item.setAccelerator(definition.accelerator);
    item.setEnabled(enabled);
    item.addListener(SWT.Selection, e -> runnable.run());
    if (definition.toolbarIcon != null) {
      ToolItem tool = new ToolItem(toolBar, SWT.PUSH);
      tool.setImage(definition.toolbarIcon);
      tool.setToolTipText(definition.toolbarTooltip);
      tool.setEnabled(enabled);
      tool.addListener(SWT.Selection, e -> runnable.run());
    }
  }

  /**
   * Modifiers come first, after a tab: CTRL with 's' gives tab plus "Ctrl+S", SWT.F5 gives tab
   * plus "F5", and 0 gives "".
   */
  private static String acceleratorText(int accelerator) {
    if (accelerator == 0) {
      return "";
    }
    StringBuilder text = new StringBuilder("\t");
    String[] names = {"Ctrl+", "Cmd+", "Alt+", "Shift+"};
    int[] masks = {SWT.CTRL, SWT.COMMAND, SWT.ALT, SWT.SHIFT};
    for (int i = 0; i < masks.length; i++) {
      if ((accelerator & masks[i]) != 0) {
        text.append(names[i]);
      }
    }
    int key = accelerator & SWT.KEY_MASK;
    return (key >= SWT.F1 && key <= SWT.F15 ? text.append('F').append(key - SWT.F1 + 1)
            : key == SWT.ARROW_LEFT ? text.append("Left")
            : key == SWT.ARROW_RIGHT ? text.append("Right")
            : text.append(Character.toUpperCase((char)key))).toString();
  }
}
