package norterex;

import com.syntevo.common.gui.Gui;

public final class ThreadCheck {
  /**
   * Fails when called on the thread of an SWT display, the opposite of UiThread.assertCurrent.
   */
  public static void assertBackgroundThread() {
    Gui.assertBackgroundThread();
  }
}
