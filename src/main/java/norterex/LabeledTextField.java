package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label and a one-line text. The text may sit in a box of its own (with buttons beside it),
 * which is then the field's control.
 */
final class LabeledTextField extends FormField implements ChooserModel {
  private final Label label;
  private final Text text;

  LabeledTextField(String label, Composite parent, Composite textParent) {
    this.label = new Label(parent, SWT.NONE);
    this.label.setText(label + ":");
    text = new Text(textParent, SWT.SINGLE | SWT.BORDER);
    text.addListener(SWT.Modify, e -> fireChanged());
  }

  static LabeledTextField create(String label, Composite parent) {
    return new LabeledTextField(label, parent, parent);
  }

  Label getLabel() {
    return label;
  }

  void setEnabled(boolean enabled) {
    getControl().setEnabled(enabled);
    label.setEnabled(enabled);
  }

  @Override
  Control getControl() {
    return text.getParent() == label.getParent() ? text : text.getParent();
  }

  Text getText() {
    return text;
  }

  @Override
  public String getValue() {
    return text.getText();
  }

  /**
   * The value without surrounding blanks, or null when nothing else is left.
   */
  String getTrimmedValue() {
    String value = text.getText().trim();
    return value.isEmpty() ? null : value;
  }

  void setValue(String value) {
    text.setText(value == null ? "" : value);
  }

  void restoreDefault() {
    setValue("");
  }
}
