package com.syntevo.shared.gui;

import org.eclipse.swt.widgets.Display;

public final class UiThread {
  /**
   * Fails unless called on the thread of an SWT display.
   */
  public static void assertCurrent() {
    if (Display.getCurrent() == null) {
      throw new IllegalStateException("Not on the UI thread: " + Thread.currentThread().getName());
    }
  }
}
