/*
 * Keeps the buttons handed to add; select turns on only the given one among them and clears the
 * rest, so an unregistered button clears all.
 */
package com.syntevo.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;

/**
 * Radio buttons of which one is selected.
 */
public final class RadioGroup {
  private final List buttons = new ArrayList();

  public void add(Button button) {
    buttons.add(button);
  }

  public void select(Button button) {
    for (Object other : buttons) {
      ((Button)other).setSelection(other == button);
    }
  }
}
