package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Labels with hints, in the hint color.
 */
public final class HintLabels {
  /**
   * The key under which a wrapping label keeps its widest width (an Integer), for the layout.
   */
  public static final String WRAP_WIDTH = "wrapWidth";

  public static Label create(String text, Color color, Composite parent) {
    return create(text, color, SWT.NONE, parent);
  }

  public static Label createWrapping(String text, Color color, int wrapWidth, Composite parent) {
    Label label = create(text, color, SWT.WRAP, parent);
    label.setData(WRAP_WIDTH, wrapWidth);
    return label;
  }

  private static Label create(String text, Color color, int style, Composite parent) {
    Label label = new Label(parent, style);
    label.setText(text);
    label.setForeground(color);
    return label;
  }
}
