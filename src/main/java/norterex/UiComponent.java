package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * A part of a window.
 */
public interface UiComponent {
  Control getControl();
}
