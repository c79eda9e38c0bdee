package com.syntevo.common.gui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

public final class Fonts {
  /**
   * The average character width of the control's font, in pixels.
   */
  public static int getCharWidth(Control control) {
    GC gc = new GC(control);
    try {
      return (int)Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
    }
    finally {
      gc.dispose();
    }
  }
}
