/*
 * Shows a command exception's user message in a warning dialog titled Command.
 */
package norterex;

import org.eclipse.swt.SWT;

public final class CommandErrors {
  public static void show(CommandException exception, UiContext context) {
    MessageDialogs.open(context.getShell(), SWT.ICON_WARNING, "Command", exception.getDisplayMessage());
  }
}
