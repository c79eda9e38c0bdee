package norterex;

import org.eclipse.swt.widgets.Display;

public final class ThreadCheck {
  /**
   * Fails when called on the thread of an SWT display, the opposite of UiThread.assertCurrent.
   */
  public static void assertBackgroundThread() {
    if (Display.getCurrent() != null) {
      throw new IllegalStateException("On the UI thread: " + Thread.currentThread().getName());
    }
  }
}
