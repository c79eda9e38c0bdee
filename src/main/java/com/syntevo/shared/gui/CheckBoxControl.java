package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import norterex.OptionsLayout;

/**
 * A labelled check box; subclasses learn of the user's changes through selectionChanged.
 */
public class CheckBoxControl {
  private final Button button;

  public CheckBoxControl(String name, Composite parent, OptionsLayout layout) {
    button = new Button(parent, SWT.CHECK);
    button.setText(name);
    layout.place(button);
    button.addListener(SWT.Selection, e -> selectionChanged(button.getSelection()));
  }

  protected void selectionChanged(boolean value) {
  }

  /**
   * Sets the state without calling selectionChanged.
   */
  public void setSelected(boolean value) {
    button.setSelection(value);
  }

  public void setEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }
}
