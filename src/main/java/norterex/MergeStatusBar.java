package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The status line at the bottom of a merge view; the view creates it in its window.
 */
public final class MergeStatusBar {
  private Label label;

  void create(Composite parent) {
    label = new Label(parent, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  public void show(String text) {
    label.setText(text);
  }
}
