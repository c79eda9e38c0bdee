package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The look shared by the program's views.
 */
public final class Gui {
  private static final Styles STYLES = new Styles();

  public static Styles getStyles() {
    return STYLES;
  }

  public static final class Styles {
    public Color getHintColor() {
      return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
    }
  }
}
