/*
 * Registers the shared Close and Minimize actions in a menu model and an action registry, each
 * with a letter accelerator on the primary modifier.
 */
package com.syntevo.shared.gui;

import norterex.ActionId;
import norterex.ActionRegistry;
import norterex.CommonActions;
import norterex.MenuModel;

/**
 * The actions every window's File and Window menus have.
 */
public final class StandardMenuActions {
  public static final ActionId CLOSE = ActionId.of("file-close");
  public static final ActionId MINIMIZE = ActionId.of("window-minimize");

  public static void addFileMenuActions(MenuModel menu, ActionRegistry registry) {
    // PRIMARY_MODIFIER is SWT.MOD1, so this is Ctrl+W, or Command+W on macOS.
    CommonActions.registerAction(menu, registry, CLOSE, "&Close", "Closes the window").setAccelerator('W', KeyModifiers.PRIMARY_MODIFIER);
  }

  public static void addWindowMenuActions(MenuModel menu, ActionRegistry registry) {
    CommonActions.registerAction(menu, registry, MINIMIZE, "&Minimize", "Minimizes the window").setAccelerator('M', KeyModifiers.PRIMARY_MODIFIER);
  }
}
