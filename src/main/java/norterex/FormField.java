package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * An input of an options page: its control, and listeners to its changes.
 */
abstract class FormField {
  private final List listeners = new ArrayList();

  abstract Control getControl();

  void register(FieldRegistry registry) {
    registry.add(this, null);
  }

  void addChangeListener(FieldChangeListener listener) {
    listeners.add(listener);
  }

  protected void fireChanged() {
    for (Object listener : listeners) {
      ((FieldChangeListener)listener).onFieldChanged(this);
    }
  }
}
