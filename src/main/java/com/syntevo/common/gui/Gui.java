package com.syntevo.common.gui;

import com.syntevo.shared.gui.UiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The look shared by the program's views, and checks of the thread that work runs on.
 */
public final class Gui {
  private static final Styles STYLES = new Styles();

  public static Styles getStyles() {
    return STYLES;
  }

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

  public static final class Styles {
    public Color getHintColor() {
      return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
    }
  }
}
