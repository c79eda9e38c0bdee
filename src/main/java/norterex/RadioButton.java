/*
 * Wraps an SWT radio button as a form field whose selection the shared RadioGroup keeps. A user's
 * click and a call to select both report a change through fireChanged.
 */
package norterex;

import com.syntevo.common.gui.RadioGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One choice of a RadioGroup.
 */
final class RadioButton extends FormField {
  private final Button button;
  private final RadioGroup group;

  RadioButton(String label, RadioGroup group, Composite parent) {
    this.group = group;
    button = new Button(parent, SWT.RADIO);
    button.setText(label);
    // The group is told of the button at construction, so select can pass this button to the
    // group.
    group.add(button);
    button.addListener(SWT.Selection, e -> fireChanged());
  }

  @Override
  Control getControl() {
    return button;
  }

  boolean isSelected() {
    return button.getSelection();
  }

  void select() {
    group.select(button);
    // Listeners are notified here after the group has moved the selection, so a change made in
    // code reports the same way as a user's click.
    fireChanged();
  }
}
