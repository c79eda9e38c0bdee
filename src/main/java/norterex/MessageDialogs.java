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

  private static void show(int icon, String title, String message, String details, boolean async, UiContext context) {
    Runnable show = () -> {
      Shell shell = context.getShell();
      if (!shell.isDisposed()) {
        MessageBox box = new MessageBox(shell, icon | SWT.OK);
        box.setText(title);
        box.setMessage(details != null ? message + "\n\n" + details : message);
        box.open();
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
