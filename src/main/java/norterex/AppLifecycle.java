package norterex;

import org.eclipse.swt.widgets.Display;

public final class AppLifecycle {
  /**
   * Ends the program: disposing the display closes its windows and ends the event loop.
   */
  public static void exit() {
    Display display = Display.getCurrent();
    if (display != null && !display.isDisposed()) {
      display.dispose();
    }
  }
}
