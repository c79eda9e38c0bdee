package norterex;

import org.eclipse.swt.SWT;

/**
 * Shows an error of a job to the user, over the job's window.
 */
public class ErrorHandler {
  public void handle(String title, String message, UiContext context) {
    MessageDialogs.open(context.getShell(), SWT.ICON_ERROR, title, message);
  }
}
