/*
 * Lays dialog buttons in one right-aligned row: each addButton adds a column and a filling push
 * button with the action's label, and wires its selection to the action.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The row of buttons at the bottom of a dialog, each running its action.
 */
public final class ButtonBar {
  private final Composite composite;

  ButtonBar(Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    // Starts with zero columns; addButton raises the count once per button, so all buttons sit in
    // one equal-width row.
    composite.setLayout(new GridLayout(0, true));
  }

  public Button addButton(DialogAction action, ButtonKind kind) {
    ((GridLayout)composite.getLayout()).numColumns++;
    Button button = new Button(composite, SWT.PUSH);
    button.setText(action.label);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    button.addListener(SWT.Selection, e -> action.run());
    action.bind(button);
    return button;
  }
}
