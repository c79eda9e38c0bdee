package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Shows an error of a job to the user, over the job's window.
 */
public class ErrorHandler {
  public void handle(String title, String message, UiContext context) {
    MessageBox box = new MessageBox(context.getShell(), SWT.ICON_ERROR | SWT.OK);
    box.setText(title);
    box.setMessage(message);
    box.open();
  }
}
