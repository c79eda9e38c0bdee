package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public final class CommandErrors {
  public static void show(CommandException exception, UiContext context) {
    MessageBox box = new MessageBox(context.getShell(), SWT.ICON_WARNING | SWT.OK);
    box.setText("Command");
    box.setMessage(exception.getDisplayMessage());
    box.open();
  }
}
