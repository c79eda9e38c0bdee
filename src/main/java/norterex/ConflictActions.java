/*
 * Builds the merge window's menu bar and the registry of its actions. The constructor creates five
 * menus in a fixed order: File, View, Tools, Conflict and Window. Each menu adds its items and
 * creates matching action definitions with texts, accelerators and toolbar icons in one shared
 * ActionRegistry. After construction, fillMenuBar turns this fixed model into real menu items for
 * a container, and a provider decides each action's context and state at fill time. Both the
 * registry and the menu bar model are owned by one instance and handed out by their getters.
 */
package norterex;

import com.syntevo.shared.gui.KeyModifiers;
import com.syntevo.shared.gui.StandardMenuActions;

import org.eclipse.swt.SWT;

public class ConflictActions {

  public static final ActionId SAVE_ACTION = ActionId.of("file-save");

  /**
   * installLayoutActions registers these four layout ids. It is static and takes the menu and
   * registry as arguments, so it can fill any menu, not only this class's Tools menu.
   */
  public static final ActionId LAYOUT_ALL = ActionId.of("view-layout-all");
  public static final ActionId LAYOUT_LEFT_RIGHT_ABOVE_MERGE = ActionId.of("view-layout-left-right-above-merge");
  public static final ActionId LAYOUT_LEFT_MERGE = ActionId.of("view-layout-left-merge");
  public static final ActionId LAYOUT_RIGHT_MERGE = ActionId.of("view-layout-right-merge");

  public static final ActionId GOTO_PREVIOUS_CONFLICT = ActionId.of("goto-previous-conflict");
  public static final ActionId GOTO_NEXT_CONFLICT = ActionId.of("goto-next-conflict");

  // accelerators are given as key code and modifier mask
  public static void installLayoutActions(MenuModel menu, ActionRegistry actionRegistry) {
    // Digits 1 to 4 follow this registration order, not the order the fields are declared in. Ctrl
    // plus the secondary modifier with 1 is all panes, 2 is left+merge, 3 is right+merge and 4 is
    // left/right above merge. Only this first action uses its name text as the tooltip.
    CommonActions.registerAction(menu, actionRegistry, LAYOUT_ALL, MergeViewTexts.layoutAllName(), MergeViewTexts.layoutAllDescription()).setAccelerator('1', SWT.CTRL | KeyModifiers.getSecondaryModifier()).setToolbarIcon(MergeIcons.layoutAll(), MergeViewTexts.layoutAllName());

    CommonActions.registerAction(menu, actionRegistry, LAYOUT_LEFT_MERGE, MergeViewTexts.layoutLeftMergeName(), MergeViewTexts.layoutLeftMergeDescription()).setAccelerator('2', SWT.CTRL | KeyModifiers.getSecondaryModifier()).setToolbarIcon(MergeIcons.layoutLeftMerge(), MergeViewTexts.layoutLeftMergeTooltip());
    CommonActions.registerAction(menu, actionRegistry, LAYOUT_RIGHT_MERGE, MergeViewTexts.layoutRightMergeName(), MergeViewTexts.layoutRightMergeDescription()).setAccelerator('3', SWT.CTRL | KeyModifiers.getSecondaryModifier()).setToolbarIcon(MergeIcons.layoutRightMerge(), MergeViewTexts.layoutRightMergeTooltip());
    CommonActions.registerAction(menu, actionRegistry, LAYOUT_LEFT_RIGHT_ABOVE_MERGE, MergeViewTexts.layoutLeftRightAboveMergeName(), MergeViewTexts.layoutLeftRightAboveMergeDescription()).setAccelerator('4', SWT.CTRL | KeyModifiers.getSecondaryModifier()).setToolbarIcon(MergeIcons.layoutLeftRightAboveMerge(), MergeViewTexts.layoutLeftRightAboveMergeTooltip());
  }

  /**
   * One registry is shared by every menu built here, so each action id is created once in it and
   * is also reachable through getActionRegistry.
   */
  private final ActionRegistry actionRegistry = new ActionRegistry();
  private final MenuBarModel menuBar = new MenuBarModel();

  public ConflictActions() {
    // The order of these calls is the order of the menus in the bar. complete() runs only after
    // all five menus are added.
    this.menuBar.addMenu(createFileMenu());
    this.menuBar.addMenu(createViewMenu());
    this.menuBar.addMenu(createToolsMenu());
    this.menuBar.addMenu(createConflictMenu());
    this.menuBar.addMenu(createWindowMenu());

    this.menuBar.complete();
  }

  public ActionRegistry getActionRegistry() {
    return this.actionRegistry;
  }

  public void fillMenuBar(MenuContainer container, ActionContextProvider actionCondition) {
    // Each call builds a fresh context, lets the provider populate it, and passes it to the menu
    // bar together with the provider's action states. Nothing from an earlier fill is reused.
    ActionContext contextInfo = new ActionContext();
    actionCondition.fillContext(contextInfo);

    this.menuBar.fill(container, contextInfo, actionCondition.getActionStates());
  }

  public MenuBarModel getMenuBar() {
    return this.menuBar;
  }

  private MenuModel createFileMenu() {
    MenuModel menu = new MenuModel(MergeMenuTexts.fileMenuTitle());

    // Save uses the platform's primary modifier with S. The library's standard file actions follow
    // after a separator.
    addAction(menu, SAVE_ACTION, FileActionTexts.saveName(), FileActionTexts.saveDescription()).setAccelerator('S', KeyModifiers.PRIMARY_MODIFIER).setToolbarIcon(FileIcons.save(), FileActionTexts.saveTooltip());

    menu.addSeparator();

    StandardMenuActions.addFileMenuActions(menu, this.actionRegistry);

    return menu;
  }

  private MenuModel createViewMenu() {
    MenuModel menu = new MenuModel(MergeMenuTexts.viewMenuTitle());

    CommonActions.addViewActions(menu, this.actionRegistry);

    menu.addSeparator();

    CommonActions.addToggleActions(menu, true, this.actionRegistry);

    menu.addSeparator();

    // The Move accelerators are Command+Ctrl with an arrow key on macOS and Alt with an arrow key
    // elsewhere. The ids come from CompareActions but are registered in this class's registry.
    addAction(menu, CompareActions.MOVE_TO_RIGHT, MergeViewTexts.moveToRightName(), MergeViewTexts.moveToRightDescription())
      .setAccelerator(SWT.ARROW_RIGHT, OperatingSystem.isMacOs() ? SWT.COMMAND | SWT.CTRL : SWT.ALT)
      .setToolbarIcon(CompareIcons.moveToRight(), MergeViewTexts.moveToRightTooltip());

    addAction(menu, CompareActions.MOVE_TO_LEFT, MergeViewTexts.moveToLeftName(), MergeViewTexts.moveToLeftDescription())
      .setAccelerator(SWT.ARROW_LEFT, OperatingSystem.isMacOs() ? SWT.COMMAND | SWT.CTRL : SWT.ALT)
      .setToolbarIcon(CompareIcons.moveToLeft(), MergeViewTexts.moveToLeftTooltip());

    menu.addSeparator();

    DisplayActions.addActions(menu, this.actionRegistry);

    return menu;
  }

  private MenuModel createToolsMenu() {
    MenuModel menu = new MenuModel(MergeMenuTexts.toolsMenuTitle());

    installLayoutActions(menu, this.actionRegistry);

    menu.addSeparator();

    CompareActions.addCompareActions(menu, this.actionRegistry);

    menu.addSeparator();

    CommonActions.addToolActions(menu, this.actionRegistry);

    return menu;
  }

  private MenuModel createConflictMenu() {
    MenuModel menu = new MenuModel(MergeMenuTexts.conflictMenuTitle());

    // F6 navigation uses one chord scheme: F6 is the next change, Shift+F6 the previous change,
    // Ctrl+F6 the next conflict and Ctrl+Shift+F6 the previous conflict.
    addAction(menu, CompareActions.PREVIOUS_CHANGE, ChangeNavigationTexts.previousChangeName(), ChangeNavigationTexts.previousChangeDescription())
      .setAccelerator(SWT.F6, SWT.SHIFT)
      .setToolbarIcon(CompareIcons.previousChange(), ChangeNavigationTexts.previousChangeTooltip());

    addAction(menu, CompareActions.NEXT_CHANGE, ChangeNavigationTexts.nextChangeName(), ChangeNavigationTexts.nextChangeDescription())
      .setAccelerator(SWT.F6, 0)
      .setToolbarIcon(CompareIcons.nextChange(), ChangeNavigationTexts.nextChangeTooltip());

    menu.addSeparator();

    addAction(menu, GOTO_PREVIOUS_CONFLICT, MergeMenuTexts.previousConflictName(), MergeMenuTexts.previousConflictDescription())
      .setAccelerator(SWT.F6, SWT.CTRL | SWT.SHIFT)
      .setToolbarIcon(MergeIcons.previousConflict(), MergeMenuTexts.previousConflictTooltip());

    addAction(menu, GOTO_NEXT_CONFLICT, MergeMenuTexts.nextConflictName(), MergeMenuTexts.nextConflictDescription())
      .setAccelerator(SWT.F6, SWT.CTRL)
      .setToolbarIcon(MergeIcons.nextConflict(), MergeMenuTexts.nextConflictTooltip());

    menu.addSeparator();

    CommonActions.addNavigationActions(menu, this.actionRegistry);

    return menu;
  }

  private MenuModel createWindowMenu() {
    MenuModel menu = new MenuModel(MergeMenuTexts.windowMenuTitle());

    StandardMenuActions.addWindowMenuActions(menu, this.actionRegistry);

    menu.addSeparator();

    // A named group marker "windows" is the last entry of the Window menu, after the standard
    // actions and a separator.
    menu.addGroupMarker("windows");

    return menu;
  }

  /**
   * Adds the id to the menu first and then creates its definition in the shared registry,
   * returning it so callers can chain accelerator and icon setters. Any null argument or a null
   * definition throws instead of leaving a half-registered action.
   */
  private ActionDefinition addAction(MenuModel menu, ActionId actionId, String shortText, String longText) {
    if (menu == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (actionId == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (shortText == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (longText == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

    menu.addItem(actionId);

    ActionDefinition action = this.actionRegistry.createAction(actionId, shortText, longText);
    if (action == null) throw new IllegalStateException("@NotNull method must not return null");
    return action;
  }
}
