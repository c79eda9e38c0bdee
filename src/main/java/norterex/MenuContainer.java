package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The window's menu bar and toolbar, which a MenuBarModel fills; each fill replaces what the last
 * one made.
 */
public final class MenuContainer {
  private final Shell shell;
  private final ToolBar toolBar;

  public MenuContainer(Shell shell, ToolBar toolBar) {
    this.shell = shell;
    this.toolBar = toolBar;
  }

  Menu emptyMenuBar() {
    Menu bar = shell.getMenuBar();
    if (bar == null) {
      bar = new Menu(shell, SWT.BAR);
      shell.setMenuBar(bar);
    }
    for (MenuItem item : bar.getItems()) {
      item.dispose();
    }
    return bar;
  }

  ToolBar emptyToolBar() {
    for (ToolItem item : toolBar.getItems()) {
      item.dispose();
    }
    return toolBar;
  }
}
