package norterex;

import com.syntevo.core.gui.Gui;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Messages over a window, from any thread; the caller waits until the message is closed unless
 * async is set. Details, when given, follow the message.
 */
public final class MessageDialogs {
  public static void showWarning(String title, String message, String details, boolean async, UiContext context) {
    show(SWT.ICON_WARNING, title, message, details, async, context);
  }

  public static void showError(String title, String message, String details, boolean async, UiContext context) {
    show(SWT.ICON_ERROR, title, message, details, async, context);
  }

  /**
   * Shows the message over the shell, on the UI thread, until the user closes it.
   */
  static void open(Shell shell, int icon, String title, String message) {
    MessageBox box = new MessageBox(shell, icon | SWT.OK);
    box.setText(title);
    box.setMessage(message);
    box.open();
  }

  private static void show(int icon, String title, String message, String details, boolean async, UiContext context) {
    Runnable show = () -> {
      Shell shell = context.getShell();
      if (!shell.isDisposed()) {
        open(shell, icon, title, details != null ? message + "\n\n" + details : message);
      }
    };
    if (async) {
      Gui.runAsync(show);
    }
    else {
      Gui.callInGui(() -> {
        show.run();
        return null;
      });
    }
  }
}
