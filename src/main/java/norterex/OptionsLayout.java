package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Places option controls in a grid: one row each, indented below the text they belong to.
 */
public final class OptionsLayout {
  public void place(Control control) {
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.horizontalIndent = 12;
    control.setLayoutData(data);
  }
}
