package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * An input of an options page: its control, an optional label, and listeners to its changes.
 */
abstract class FormField {
  private final List listeners = new ArrayList();

  abstract Control getControl();

  Label getLabel() {
    return null;
  }

  void register(FieldRegistry registry) {
    registry.add(this, null);
  }

  void addChangeListener(FieldChangeListener listener) {
    listeners.add(listener);
  }

  void setEnabled(boolean enabled) {
    getControl().setEnabled(enabled);
    if (getLabel() != null) {
      getLabel().setEnabled(enabled);
    }
  }

  protected void fireChanged() {
    for (Object listener : listeners) {
      ((FieldChangeListener)listener).onFieldChanged(this);
    }
  }
}
