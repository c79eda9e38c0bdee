package com.syntevo.common.gui;

import com.syntevo.shared.gui.UiThread;
import org.eclipse.swt.widgets.Display;

/**
 * Checks of the thread that work runs on.
 */
public final class Gui {
  public static void assertUiThread() {
    UiThread.assertCurrent();
  }

  /**
   * Fails on the UI thread, which work that waits for a server must not block.
   */
  public static void assertBackgroundThread() {
    if (Display.getCurrent() != null) {
      throw new IllegalStateException("On the UI thread: " + Thread.currentThread().getName());
    }
  }
}
